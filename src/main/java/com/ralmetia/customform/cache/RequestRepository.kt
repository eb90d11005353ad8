/*
 * Serves custom form requests from three tiers, an in-memory item cache, a DAO-backed database and
 * the remote service, and writes remote results back into the local tiers. Reads use Maybe.concat,
 * so a later source is subscribed only when every earlier one completes empty. Storing a single
 * request fills both the memory cache and the database, while storing a list writes only the
 * database. Reads subscribe on the io scheduler, and every public stream is observed on the main
 * thread.
 */
package com.ralmetia.customform.cache

import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.cache.ItemCache
import com.ralmetia.contacts.ContactReference
import com.ralmetia.customform.CustomFormRequest
import com.ralmetia.customform.CustomFormRequestEntity
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.util.maybeOf
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RequestRepository(
    private val requestCache: ItemCache,
    private val requestsDB: CustomFormRequestDao,
    private val snServiceProvider: ServiceClients,
    private val sessionStorage: SessionStorage,
    private val logUtils: AnalyticsTracker,
) {

    fun submitForm(requestGuid: String, form: Form): Single<CustomFormRequest> {
        // The request is stored before the analytics event is logged; because observeOn comes
        // last, both side effects run on whatever thread the service emits on.
        return snServiceProvider.service.completeFormRequest(requestGuid, form)
            .doOnSuccess(this::store)
            .doOnSuccess(this::logFormRequestComplete)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun clearCache() {
        // Both tiers are cleared synchronously on the caller's thread, so the next read falls
        // through to the network.
        requestCache.clear()
        requestsDB.clear()
    }

    // Memory first, then the database, then the network; cached sources are skipped on a forced reload.
    fun getRequest(requestGuid: String, forceReload: Boolean): Maybe<CustomFormRequest> {
        // The memory lookup runs eagerly when getRequest is called, not at subscription; the
        // filter then discards a hit on a forced reload.
        val cacheEvent = maybeOf(requestCache.get(requestGuid)).filter { forceReload.not() }
        // A database hit is copied into the memory cache, so the next non-forced call is answered
        // from memory.
        val dbEvent = Maybe.just(requestGuid)
            .filter { forceReload.not() }
            .flatMap { requestsDB.getCustomFormRequest(it) }
            .map { it.customFormRequest }
            .doOnSuccess { requestCache.put(it.guid, it) }
        // This is built eagerly, but concat subscribes to it only when both local sources complete
        // empty; on a forced reload that is always the case.
        val networkEvent = snServiceProvider.service.getFormRequest(requestGuid)
            .doOnSuccess(this::store)
        // firstElement keeps only the first emitted value, and the result completes empty if no
        // source emits.
        return Maybe.concat(cacheEvent, dbEvent, networkEvent)
            .firstElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getContactRequests(appUserID: ContactReference, forceReload: Boolean): Single<List<CustomFormRequest>> =
        fetchRequests(
            RequestData(appUserID.guid, RequestType.CONTACT, forceReload)
        )

    fun getLoanRequests(loanID: LoanId, forceReload: Boolean): Single<List<CustomFormRequest>> =
        fetchRequests(
            RequestData(loanID.id, RequestType.LOAN, forceReload)
        )

    fun fetchLoanRequests(loanID: LoanId, forceReload: Boolean) = getLoanRequests(loanID, forceReload)

    fun fetchAllRequests(forceReload: Boolean) = getCurrentUserRequests(forceReload)

    /**
     * The contact comes from session storage, so this returns the signed-in user's requests.
     */
    fun getCurrentUserRequests(forceReload: Boolean): Single<List<CustomFormRequest>> =
        getContactRequests(sessionStorage.getContactInfo(), forceReload)

    /**
     * Nothing is cached here, and null entries in borrowerGuids are passed to the service
     * unchanged.
     */
    fun submitBorrowerForms(formType: String, loanID: LoanId, borrowerGuids: Array<String?>): Completable {
        return snServiceProvider.service
            .requestForms(formType, loanID.id, borrowerGuids)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun retryForm(requestGuid: String, form: Form): Single<CustomFormRequest> {
        // Works like submitForm, but calls saveFormRequest and logs no analytics event.
        return snServiceProvider.service
            .saveFormRequest(requestGuid, form)
            .doOnSuccess(this::store)
            .observeOn(AndroidSchedulers.mainThread())
    }

    // Stored requests are used unless a reload is forced or none are stored; otherwise they are fetched and stored.
    private fun fetchRequests(data: RequestData): Single<List<CustomFormRequest>> {
        val cachedRequests =
            Maybe.just(data)
                .filter { it.forceReload.not() }
                .flatMap {
                    when (it.type) {
                        RequestType.LOAN -> requestsDB.getCustomFormRequestsForLoan(it.guid)
                        RequestType.CONTACT -> requestsDB.getCustomFormRequests(it.guid)
                    }
                }
                .filter { it.isNotEmpty() }
                .map(this::fromEntityList)

        val remoteRequests =
            snServiceProvider.service
                .getFormRequests(data.contactGuid, data.loanGuid)
                .map { it.requests }
                .doOnSuccess(this::store)

        return Maybe.concat(cachedRequests, remoteRequests)
            .first(emptyList())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun store(requests: List<CustomFormRequest>) {
        requestsDB.saveAll(requests.map(this::toEntity))
    }

    private fun store(request: CustomFormRequest) {
        requestCache.put(request.guid, request)
        requestsDB.save(toEntity(request))
    }

    private fun logFormRequestComplete(request: CustomFormRequest) {
        logUtils.logEvent("FORM_REQUEST_complete_" + request.formType)
    }

    private data class RequestData(
        val guid: String,
        val type: RequestType,
        val forceReload: Boolean,
    ) {
        /**
         * For LOAN, contactGuid is null and loanGuid is the guid; for CONTACT, the reverse holds.
         * Only one filter reaches getFormRequests.
         */
        val contactGuid: String? = if (type != RequestType.CONTACT) null else guid
        val loanGuid: String? = if (type == RequestType.LOAN) guid else null
    }

    internal enum class RequestType {
        LOAN, CONTACT
    }

    private fun toEntity(request: CustomFormRequest) = CustomFormRequestEntity(request)
    private fun fromEntityList(entities: List<CustomFormRequestEntity>) =
        entities.map { it.customFormRequest }
}
