/*
 * Wraps loan-related calls behind RxJava types for the UI: letter inputs and letter emails,
 * messages, read-marking of appraisal history items, a GraphQL query of a user's loans and loan
 * apps, a GraphQL VOA order mutation, and a layered loan lookup. A LoanId is routed to either a
 * loan guid or a loan-app guid according to its LoanSource, a rule shared by sendLetter,
 * getLetterForm and sendMessage. loadLoan reads through the repository's in-memory map, its disk
 * cache and the network in that order. When no usable id is given, it falls back to the guid
 * stored under LAST_LOAN_GUID.
 */
package com.ralmetia.loans.client.util

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.DateUtils
import com.ralmetia.util.JsonUtils.getString
import com.ralmetia.util.debug
import com.ralmetia.util.maybeOf
import com.ralmetia.util.scheduleIO
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.exceptions.NotConnectedException
import com.ralmetia.customform.Form
import com.ralmetia.device.MessageRequest
import com.ralmetia.loans.client.data.ConsumerFunctionAdapter
import com.ralmetia.loans.client.data.FunctionAdapter
import com.ralmetia.loans.client.data.GetLoanFunction
import com.ralmetia.loans.client.data.LoanFilter as InMemoryLoanFilter
import com.ralmetia.loans.client.data.LastLoanSaver
import com.ralmetia.loans.client.data.LoanIdFilter
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.data.StoreLoanFunction
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.AppraisalHistoryEvent
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.model.VOARefreshPair
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers.io
import org.json.JSONObject
import unnamed.GetUserLoansQuery
import unnamed.OrderVOAMutation
import unnamed.toLocalLoan
import unnamed.toLoanApp
import type.VerificationOrderOwnerType as OwnerType
import type.VerificationOrderFormType as VoaForm
import java.util.Date

class LoanService(
    private val application: GlobalApplication,
    private val customResources: CustomStringProvider,
    private val snServiceProvider: ServiceClients,
    private val loansRepository: LoanRepository2,
    private val logUtils: AnalyticsTracker,
    private val userPermissions: UserPermissions
) {

    fun sendLetter(
        letterType: String,
        form: Form,
        loanId: LoanId?
    ) = run {
        // A null loanId leaves both guids null; a LOAN_APP id fills only loanAppGuid and any other
        // source fills only loanGuid, so at most one guid is sent.
        var loanGuid: String? = null
        var loanAppGuid: String? = null
        if (loanId?.loanSource == LoanSource.LOAN_APP) {
            loanAppGuid = loanId.id
        } else {
            loanGuid = loanId?.id
        }
        // Writes the current date into the caller's form under "date" before sending, replacing
        // any value already stored under that key.
        form.putValue("date", DateUtils.formatDate(Date()))
        snServiceProvider.service.sendLetterEmail(
            letterType,
            loanGuid, loanAppGuid,
            form
        )
            .subscribeOn(io())
            .observeOn(mainThread())
    }

    fun getLoan(forceRefresh: Boolean = false) = loadLoan(
        null,
        forceRefresh
    )

    fun getUserLoans(appUserGuid: String): Maybe<List<AbstractLoan>> {
        // Only the first response emitted is used; null data or missing lists become empty lists
        // rather than errors, and null entries or entries without a fragment are dropped.
        return Rx2Apollo.from(snServiceProvider.apolloClient.query(GetUserLoansQuery(appUserGuid))).map { response ->
            val loans = response.data?.userLoans?.loans?.mapNotNull {
                it?.fragments?.loanFragment?.toLocalLoan()
            } ?: emptyList()

            // Partner users get only loans; loan apps are left out even when the response contains
            // them.
            val loanApps = if (userPermissions.isPartner()) {
                emptyList()
            } else {
                response.data?.userLoans?.loanApps?.mapNotNull {
                    it?.fragments?.loanAppFragment?.toLoanApp()
                } ?: emptyList()
            }

            // Loans come first, followed by loan apps, each in response order.
            listOf<AbstractLoan>(*loans.toTypedArray(), *loanApps.toTypedArray())
        }.firstElement().scheduleIO()
    }

    /**
     * Unknown or null term types fall back to the prequal label, so only "pre_approval" yields a
     * different string; for example null and "prequal" both give pre_qual_term.
     */
    fun getTermLabel(termType: String?) = when (termType) {
        "prequal" -> customResources.getCustomString("pre_qual_term")
        "pre_approval" -> customResources.getCustomString("pre_approval_term")
        else -> customResources.getCustomString("pre_qual_term")
    }

    fun getLetterForm(
        letterType: String,
        loanId: LoanId?
    ): Single<Form> {
        var loanGuid: String? = null
        var loanAppGuid: String? = null
        if (loanId?.loanSource == LoanSource.LOAN_APP) {
            loanAppGuid = loanId.id
        } else {
            loanGuid = loanId?.id
        }
        return snServiceProvider.service.getLetterInputs(
            letterType,
            loanGuid, loanAppGuid
        )
            .subscribeOn(io())
            .observeOn(mainThread())
    }

    // Looks in memory, then on disk, then on the network and takes the first loan found
    fun loadLoan(
        loanId: LoanId?,
        forceRefresh: Boolean = false
    ): Maybe<Loan3> {
        // Without a loan id, or with one lacking a guid, the lookup uses LOAN as the source and
        // the guid stored under LAST_LOAN_GUID.
        val id = if (loanId == null || !loanId.hasGuid) {
            LoanId(
                LoanSource.LOAN,
                loansRepository.prefs.getStringOrDefault(PrefKey.LAST_LOAN_GUID) ?: ""
            )
        } else {
            loanId
        }

        // The in-memory entry passes only if InMemoryLoanFilter accepts it for this forceRefresh
        // value; otherwise this source completes empty and the disk source is tried.
        val inMemory = maybeOf(loansRepository.inMemoryLoanCache[id.id])
            .filter(InMemoryLoanFilter(loansRepository, forceRefresh))
        inMemory.debug("LOAN_RETRIEVED", "FROM MEMORY")

        // Disk hits are copied into the in-memory cache, so a later call can stop at the first
        // source.
        val onDisk = Maybe.just(id)
            .filter(LoanIdFilter(loansRepository, forceRefresh))
            .flatMap(FunctionAdapter(GetLoanFunction(loansRepository.cache)))
            .doOnSuccess(ConsumerFunctionAdapter(StoreLoanFunction(loansRepository.inMemoryLoanCache)))
        onDisk.debug("LOAN_RETRIEVED", "FROM DISK")

        val onNetwork = loansRepository.fetchLoan(id)
        onNetwork.debug("LOAN_RETRIEVED", "FROM NETWORK")

        // concat subscribes to each source only after the previous one completes, and firstElement
        // cancels once a Loan3 arrives, so the network is hit only when memory and disk yield
        // none; a non-Loan3 result is dropped by LoanFilter and the next source is tried.
        return Maybe.concat(inMemory, onDisk, onNetwork)
            .filter(LoanFilter)
            .cast(Loan3::class.java)
            .firstElement()
            .doOnSuccess(LastLoanSaver(loansRepository))
            .subscribeOn(io())
            .observeOn(mainThread())
    }
    
    fun clearCache() {
        loansRepository.clearCaches()
    }

    fun deleteLoan(event: AppraisalHistoryEvent?) = run {
        // A null event or a blank id sends nothing; otherwise the call is fire-and-forget and its
        // errors are printed and swallowed by LogAndPassFilter.
        if (event != null && !event.id.isBlank()) {
            snServiceProvider.service.markAppraisalHistoryItemRead(event.id)
                .subscribeOn(io())
                .onErrorComplete(LogAndPassFilter)
                .subscribe()
        }
    }

    fun updateLoanApplication(pair: VOARefreshPair, values: JSONObject): Single<Boolean> {
        // Connectivity is checked before the form is built, so an offline call fails with
        // NotConnectedException rather than the false result that later failures map to.
        if (!application.isConnected) return Single.error(NotConnectedException())
        
        // street2 is the only field wrapped as optional input; the other fields are passed as read
        // from the JSON.
        val voaForm = VoaForm(
            email = getString(values, "email"),
            firstName = getString(values, "first_name"),
            lastName = getString(values, "last_name"),
            ssn = getString(values, "ssn"),
            dob = getString(values, "dob"),
            street1 = getString(values, "street1"),
            street2 = Input.optional(getString(values, "street2")),
            city = getString(values, "city"),
            state = getString(values, "state"),
            zip = getString(values, "zip"),
            phone = getString(values, "phone")
        )

        // A loan id takes precedence over a loan-app id when both are set; with neither, UNKNOWN__
        // is sent.
        val ownerType: OwnerType = if (pair.loanId != null) {
            OwnerType.LOAN
        } else if (pair.loanAppId != null) {
            OwnerType.USER_LOAN_APP
        } else {
            OwnerType.UNKNOWN__
        }

        // Follows the same precedence as ownerType: the loan id first, then the loan-app id.
        val loanGuid: String = pair.loanId?.id ?: pair.loanAppId?.id ?: ""

        return Rx2Apollo.from(snServiceProvider.apolloClient.mutate(OrderVOAMutation(ownerType, loanGuid, voaForm))).firstOrError()
            .subscribeOn(io())
            .observeOn(mainThread())
            .map {
                // Only an explicit success of true maps to true; missing data or a null flag
                // yields false.
                it.data?.voaOrderWithForm?.success == true
            }
            .doOnError { it.printStackTrace();logUtils.logError(it) }
            .onErrorReturn { false }
    }

    fun sendMessage(
        loanId: LoanId?,
        message: String?
    ): Completable {
        // The message check runs before the connectivity check, so an empty message fails with
        // IllegalArgumentException even when offline.
        if (message.isNullOrEmpty()) return Completable.error(IllegalArgumentException("Message cannot be empty"))
        if (!application.isConnected) return Completable.error(NotConnectedException())

        // Routes the message to the loan app or to the loan, as in sendLetter; a null loanId
        // builds a request with a null loanGuid.
        val messageRequest = if (loanId?.loanSource == LoanSource.LOAN_APP) {
            MessageRequest(loanAppGuid = loanId.id, message = message)
        } else {
            MessageRequest(loanGuid = loanId?.id, message = message)
        }
        return snServiceProvider.service.sendMessage(messageRequest)
            .subscribeOn(io())
            .observeOn(mainThread())
    }

    fun removeLoan(loan: AbstractLoan?) {
        // A null loan is ignored; otherwise the serialized map is reloaded first, and the save is
        // started without waiting for or reporting its result.
        loan?.let {
            it.reloadSerializedMap()
            loansRepository
                .saveLoan(it)
                .ignoreElement()
                .subscribe()
        }
    }

    /**
     * Returning true for every throwable makes onErrorComplete turn any error into normal
     * completion after its stack trace is printed.
     */
    private object LogAndPassFilter : Predicate<Throwable> {
        override fun test(t: Throwable): Boolean {
            t.printStackTrace()
            return true
        }
    }

    /**
     * Keeps only Loan3 instances, which lets loadLoan's cast to Loan3 succeed.
     */
    private object LoanFilter : Predicate<AbstractLoan> {
        override fun test(t: AbstractLoan) = t is Loan3
    }
}
