/*
 * Coordinates loan application work between callers, the remote service, the GraphQL client and
 * several local caches. Form saves queued by cacheAndSave run through the single-threaded pipeline
 * built in init: each one is posted, passed through store, then followed by a status refresh via
 * saveLoanApp. Each service response goes through store, which publishes editability on
 * editableStream, caches the form under the loan guid and persists the loan through
 * loansRepository. Status refreshes also feed editableStream and loanAppStatusCache, which
 * getLoanForm and getLoanApp fall back on when they are given no id. getMultiLoanApps rebuilds the
 * stored loans, borrower contacts and loan apps from one query and stamps the update times.
 */
package com.ralmetia.loans.client.data

import android.util.Pair
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.cache.KeyedEntityCache
import com.ralmetia.cache.ResponseCache
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.model.GraphqlMeta
import com.ralmetia.model.Meta
import com.ralmetia.util.debug
import com.ralmetia.util.debugOnError
import com.ralmetia.util.maybeOf
import com.ralmetia.contact.serialization.ContactRepository
import com.ralmetia.contact.serialization.ContactsMetaStore
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.Contact.BorrowerContact
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.core.exceptions.NotConnectedException
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.BorrowerPair
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanAppResponse
import com.ralmetia.loans.client.model.LoanAppReturnRequest
import com.ralmetia.loans.client.model.LoanAppSaveRequest
import com.ralmetia.loans.client.model.LoanAppStatus
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanResponse
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.model.LoanSource2
import com.ralmetia.loans.client.util.LoanStateCache
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import unnamed.GetServicerNameQuery
import unnamed.MultiLoanAppQuery
import unnamed.addToCache
import unnamed.toLoans

class LoanAppsRepository(
    private val app: GlobalApplication,
    private val loansRepository: LoanRepository2,
    private val inMemoryFormCache: ResponseCache,
    private val snServiceProvider: ServiceClients,
    private val userPermissions: UserPermissions,
    private val loanAppStatusCache: LoanStateCache,
    private val sessionStorage: SessionStorage,
    private val logUtils: AnalyticsTracker,
    private val prefs: SettingsStore,
    private val pagedLoansHistory: LoansMetaStore,
    private val pagedContactsHistory: ContactsMetaStore,
    private val inMemoryLoanCache: KeyedEntityCache,
    private val cache: LoanRepository,
    private val contactsCache: ContactRepository,
) {

    /**
     * Only cacheAndSave pushes into this subject, and only the pipeline in init consumes it.
     */
    private val loanAppStream = PublishSubject.create<LoanAppSaveRequest>()
    /**
     * A BehaviorSubject, so a new observer gets the latest id and flag at once. It is a var
     * because resetEditableStream swaps it, and streams taken from observeLoanEditable before a
     * swap stay on the old subject.
     */
    private var editableStream: Subject<Pair<LoanId, Boolean>> = BehaviorSubject.create()

    init {
        // Save requests are sent one after another; each saved app then refreshes its status.
        loanAppStream
            .observeOn(Schedulers.single())
            .subscribeOn(Schedulers.single())
            .debug("LOAN_APP_STREAM", "NEW SAVE REQUEST")
            .distinctUntilChanged { it.hashCode() }
            .debug("LOAN_APP_STREAM", "SAVING")
            .flatMap { request ->
                when {
                    // Connectivity is checked per request. The offline error and any service error
                    // are logged and replaced by an empty inner stream, so one failure ends only
                    // that request and the outer subscription keeps running.
                    app.isConnected -> requestLoanAppFromService(request)
                    else -> Observable.error<LoanAppResponse>(NotConnectedException())
                }
                    .doOnError { error -> logUtils.logError(error) }
                    .onErrorResumeNext(Observable.empty<LoanAppResponse>())
            }
            .debug("LOAN_APP_STREAM", "SAVED")
            .debugOnError("LOAN_APP_STREAM", "ERROR")
            .flatMapCompletable { saveLoanApp(it.loanApp.loanId) }
            .subscribe({ }, { error -> logUtils.logError(error) })
    }


    /**
     * Emits nothing when store yields an empty Maybe, so the caller then gets no response for that
     * request.
     */
    private fun requestLoanAppFromService(request: LoanAppSaveRequest): Observable<LoanAppResponse> {
        return snServiceProvider.service.saveLoanApp(request.loanAppId, request.payload)
            .flatMapMaybe { response -> store(response) }
    }

    /**
     * Builds a contact only for a person with no appUser. The reference joins guid, flag and pair
     * index: guid "abc", co-borrower true, index 2 gives "abctrue2".
     */
    private fun buildContactRequest(pair: BorrowerPair, isCoBorrower: Boolean, loan: Loan3): BorrowerContact? {
        val reference = ContactReference(ContactType.BORROWER, "${loan.loanInfo.guid}$isCoBorrower${pair.index}")
        return if (isCoBorrower && pair.coBorrower != null && pair.coBorrower.appUser == null) {
            BorrowerContact(reference, isCoBorrower, pair.coBorrower)
        } else if (!isCoBorrower && pair.borrower != null && pair.borrower.appUser == null) {
            BorrowerContact(reference, isCoBorrower, pair.borrower)
        } else {
            null
        }
    }

    /**
     * Publishes editability and caches the form before the loan is saved, so both happen even if
     * saving fails. The saved loan is paired again with the original form.
     */
    private fun store(response: LoanAppResponse): Maybe<LoanAppResponse> {
        editableStream.onNext(Pair(response.loanApp.loanInfo, response.loanApp.isEditable))
        cacheForm(response.loanApp.loanInfo, response.form)
        return loansRepository
            .saveLoan(response.loanApp)
            .map { LoanAppResponse(it, response.form) }
    }

    private fun cacheForm(loanId: LoanId?, form: Form?) {
        if (form != null) {
            // A null id falls back to the same key that getLoanForm and the save methods use, so
            // such forms share one slot.
            inMemoryFormCache.put(loanId?.guid ?: "", form)
        }
    }

    /**
     * After the submission is stored, the cached form is dropped and the status is refreshed
     * before the stored response is emitted. If store is empty, these later steps are skipped and
     * the Maybe completes empty.
     */
    fun submitLoanApp(loanId: LoanId?, index: Int, c: Form): Maybe<LoanAppResponse> {
        return snServiceProvider.service.submitLoanApp(c, loanId?.guid, index)
            .map {
                logUtils.logEvent("LOAN_app_submitted")
                it
            }
            .flatMap { store(it) }
            .flatMap {
                inMemoryFormCache.remove(loanId?.guid ?: "")
                saveLoanApp(loanId).andThen(maybeOf(it))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A member extension, so callers need this repository in scope. Each borrower pair yields
     * zero, one or two contacts.
     */
    fun List<Loan3>.toContacts(): List<Contact> {
        return this.flatMap { loan ->
            loan.borrowerPairs.flatMap { pair ->
                listOfNotNull(
                    buildContactRequest(pair, false, loan),
                    buildContactRequest(pair, true, loan)
                )
            }
        }
    }

    /**
     * Despite the name, this fetches and caches the loan app status rather than saving anything.
     * It does nothing without view permission or when fetch is false. An empty result becomes a
     * default status and is then ignored, and errors are logged and completed, so the returned
     * Completable never fails.
     */
    fun saveLoanApp(loanId: LoanId? = null, fetch: Boolean = true): Completable {
        return if (userPermissions.canViewLoanApps() && fetch) {
            snServiceProvider
                .service
                .getLoanAppStatus(loanAppId = loanId?.guid)
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .doOnSuccess { status ->
                    loanAppStatusCache.put(loanId, status)
                    // Editability is published only when the status carries a loan app, keyed by
                    // that app's id rather than the requested one.
                    status.loanApp?.let { editableStream.onNext(Pair(it, status.allowChanges)) }
                    sessionStorage.saveAll(mapOf("has_loan_object" to status.hasLoan))
                }
                .toSingle(LoanAppStatus())
                .ignoreElement()
                .onErrorComplete { error -> logUtils.logError(error); true }
        } else {
            Completable.complete()
        }
    }

    /** Refreshes the user's loan app status (see saveLoanApp). */
    fun updateLoanApps(): Completable = saveLoanApp()

    /**
     * Offline fails at once. Otherwise the result reflects only the local delete.
     */
    fun deleteLoanApp(id: LoanId): Completable {

        if (!app.isConnected) {
            return Completable.error(NotConnectedException())
        }

        val params = mapOf("loan_app_id" to id.guid)
        return loansRepository.deleteLoan(id)
            .doOnSubscribe {
                // The service delete is started as a separate subscription when the local delete
                // is subscribed. It is not awaited, and its errors are only logged.
                snServiceProvider.service.deleteLoanApp(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { },
                        { error -> logUtils.logError(error) })
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getLoanForm(loanId: LoanId?, forceReload: Boolean): Maybe<Form> {

        // Tries the given guid, then the guid of the loan app in the cached status, then the empty
        // key.
        val id = loanId?.guid ?: loanAppStatusCache.get(loanId)?.loanApp?.guid ?: ""

        // The cached form is used unless a reload is forced while online.
        val memory: Maybe<Form> = maybeOf(inMemoryFormCache[id])
            .filter { !forceReload || !app.isConnected }
        // Subscribed only if the memory source completes empty, because concat runs its sources in
        // turn; firstElement then keeps the first form found.
        val network: Maybe<Form> = snServiceProvider.service.requestLoanApp(id)
            .doOnSuccess { }
            .map { it.form }
        return Maybe.concat(memory, network).firstElement().observeOn(AndroidSchedulers.mainThread())
    }

    fun getLoanApp(id: LoanId?, forceReload: Boolean): Maybe<LoanApp> {
        // Same fallback as getLoanForm. With no id at all, the app is fetched without one and a
        // status refresh is fired without being awaited.
        val loanId = id ?: loanAppStatusCache.get(id)?.loanApp
        return when {
            (loanId == null) -> loansRepository
                .fetchLoanApp(null)
                .doOnSuccess { saveLoanApp(id).subscribe() }
            else -> loansRepository.getAbstractLoan<LoanApp>(loanId, forceReload)
        }
    }

    /** Reloads the loan app from the server; completes once it has been fetched and cached. */
    fun getLoanApp(id: LoanId?): Completable = getLoanApp(id, true).ignoreElement()

    /** The same load as getLoanApp, under the name most callers use. */
    fun getLoanApp2(id: LoanId?, forceReload: Boolean): Maybe<LoanApp> = getLoanApp(id, forceReload)

    /**
     * Because the subject replays only its latest pair, a new observer gets an immediate value
     * only if that pair belongs to this id.
     */
    fun observeLoanEditable(id: LoanId): Observable<Boolean> {
        return editableStream.filter { it.first == id }.map { it.second }
    }

    /**
     * The form is always read with forceReload false, so a cached form is used even when the app
     * itself is reloaded.
     */
    fun getLoanAppWithForm(id: LoanId?, forceReload: Boolean): Maybe<LoanAppResponse> {
        return this.getLoanApp(id, forceReload)
            .flatMap { loanApp ->
                this.getLoanForm(id, false)
                    .map { form -> LoanAppResponse(loanApp, form) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Empty when the response has no URL at any level of the path.
     */
    fun getServicerUrl(servicerProfiledId: String): Maybe<String> {
        return Rx2Apollo
            .from(
                snServiceProvider
                    .apolloClient
                    .query(GetServicerNameQuery(servicerProfiledId))
            )
            .firstElement()
            .flatMap { maybeOf(it.data?.servicerProfile?.settings?.url) }
    }

    /**
     * Fetches the user's loans and replaces the stored ones with them, completing on the main thread
     * as the launcher's other startup work does (its loan sync that follows observes there). It
     * leaves LAST_LOANS_UPDATE to LoanSyncManager, whose loan list that stamp says is fresh.
     */
    fun updateStoredLoans(): Completable = snServiceProvider.service.getLoans()
        .flatMapCompletable { response ->
            Completable.fromAction {
                // The in-memory cache is cleared before the stored loans are replaced.
                inMemoryLoanCache.clear()
                cache.replaceLoans(response)
            }
        }
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * If the query fails, await throws before any cache or setting is touched. Items that are
     * neither local loans nor loan apps only reach updateLoanScreenButtons and the returned list.
     */
    suspend fun getMultiLoanApps(): List<AbstractLoan> {
        val isServicer = userPermissions.isServicer
        val call = snServiceProvider.apolloClient
            .query(MultiLoanAppQuery(
                if (isServicer) com.apollographql.apollo.api.Input.optional(isServicer) else com.apollographql.apollo.api.Input.absent()))

        val response = call.await()
        addToCache(response)

        val list: List<AbstractLoan> = response.toLoans()
        val loans = list.filterIsInstance<Loan3.LocalLoan>()
        val loanApps = list.filterIsInstance<LoanApp>()

        prefs.updateLoanScreenButtons(list)

        val contacts = loans.toContacts()
        pagedLoansHistory.putMeta(LoanSource2.LOANS, Meta.fromCount(loans.size))
        pagedContactsHistory.putMeta(ContactType.BORROWER, GraphqlMeta(contacts.size))

        // Loans and borrower contacts are replaced and stamped first, then loan apps. The
        // in-memory cache is cleared before each write.
        inMemoryLoanCache.clear()
        contactsCache.replaceContactsOfType(ContactType.BORROWER, contacts)
        cache.replaceLoans(LoanResponse(loans))
        prefs.setLong(TimestampSetting.LAST_LOANS_UPDATE, System.currentTimeMillis())

        pagedLoansHistory.putMeta(LoanSource2.LOAN_APPS, Meta.fromCollection(loanApps))

        inMemoryLoanCache.clear()
        // Loan apps are replaced by deleting every LOAN_APP entry and then storing the new ones.
        cache.deleteByTypes(listOf(LoanSource.LOAN_APP))
        cache.storeLoans(loanApps)
        prefs.setLong(TimestampSetting.LAST_LOAN_APPS_UPDATE, System.currentTimeMillis())

        return list
    }

    fun createLoanApp(id: String?): Single<LoanAppResponse> {
        return snServiceProvider.service.newLoanApp(id)
            .flatMap { response ->
                logUtils.logEvent("LOAN_new_app")
                // toSingle on an empty Maybe fails with NoSuchElementException, so an unsaved loan
                // turns into an error here.
                store(response).toSingle()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun submitLoanMessage(id: LoanId, message: String, index: Int): Maybe<LoanApp> {
        if (!app.isConnected) {
            return Maybe.error(NotConnectedException())
        }
        // Sends the message with the app's guid and index, then persists the loan the service
        // returns.
        return snServiceProvider.service.returnLoanApp(LoanAppReturnRequest(message, id.guid, index))
            .flatMap { loansRepository.saveLoan(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Later observers and status refreshes use the new subject, so earlier editability values are
     * no longer replayed.
     */
    fun resetEditableStream() {
        editableStream = BehaviorSubject.create()
    }

    /**
     * Posts directly instead of through the queue, so no duplicate check or status refresh
     * follows. Nothing is sent until the returned Observable is subscribed.
     */
    fun saveLoanForm(loanId: LoanId?, c: Form): Observable<LoanAppResponse> {
        inMemoryFormCache.put(loanId?.guid ?: "", c)
        return c.generateOutputJSON()
            .toString(0)
            .let { LoanAppSaveRequest(loanId?.guid, it) }
            .let { requestLoanAppFromService(it) }
    }

    /**
     * The form is cached even when offline. Only when connected is it also queued for the
     * single-threaded save pipeline.
     */
    fun cacheAndSave(loanId: LoanId?, c: Form) {
        inMemoryFormCache.put(loanId?.guid ?: "", c)
        if (app.isConnected) {
            c.generateOutputJSON()
                .toString(0)
                .let { LoanAppSaveRequest(loanId?.guid, it) }
                .let { loanAppStream.onNext(it) }
        }
    }

}
