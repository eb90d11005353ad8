/*
 * Loads a loan or loan application along with its form requests, disclosure packages and document
 * folders, and sends document, folder and task changes to the server. Reads start in loadLoan,
 * which picks the repository call by LoanSource and hands the result to loadLoanDetails.
 * loadLoanDetails builds three Maybes, each gated by the loan's type and UserPermissions, and zips
 * them into one CombinedLoanRequests. Folder lists reuse data already on the model when present;
 * otherwise they come from Apollo queries, but only for users with multi-loan access. rejectLoan,
 * removeDocument and renameDocFolder chain refreshLoan after the server call so the loan is
 * reloaded, and most public results are observed on the Android main thread.
 */
package com.ralmetia.loans.client.util

import unnamed.AppUserDocsQuery
import unnamed.CreateBorrowerTaskMutation
import unnamed.CreateDocFolderMutation
import unnamed.DeleteDocFolderMutation
import unnamed.LoanDocFoldersForLoanAppQuery
import unnamed.LoanDocFoldersForLoanQuery
import unnamed.LoanDocQuery
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.Contact
import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.disclosure.cache.DisclosurePackageRepository
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.loanutil.addLoanAppID
import com.ralmetia.loans.client.loanutil.addLoanID
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.CombinedLoanRequests
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequirement
import com.ralmetia.loans.client.model.LoanSource
import unnamed.convert
import toAppUserDocFolders
import toLoanList

/**
 * Holds no mutable state; each method only builds and returns an Rx stream from the injected
 * clients and repositories.
 */
class LoanDocsRepository(private val snServiceProvider: ServiceClients,
                         private val loansRepo: LoanRepository2,
                         private val formRequestsRepository: RequestRepository,
                         private val packageRepo: DisclosurePackageRepository,
                         private val userPermissions: UserPermissions){

    /**
     * Checks the cases in order: a null loan gives an empty list, folders already on the loan are
     * reused without a request, and a request is made only with multi-loan access; otherwise the
     * loan's own loanDocs list is emitted.
     */
    private fun fetchLoanDocs(loan: Loan3?): io.reactivex.Maybe<List<LoanDocFolder>> {
        return if(loan == null) {
            return io.reactivex.Maybe.just(listOf<LoanDocFolder>())
        }
        else if (loan.loanDocFolders != null)
            io.reactivex.Maybe.just(loan.loanDocFolders)
        else {
            if (userPermissions.hasMultiLoanAccess()) {
                // The query takes only the first response. addLoanID's return value is not used:
                // the converted list itself is emitted, so the loan id is applied only by what
                // addLoanID does to that list.
                com.apollographql.apollo.rx2.Rx2Apollo.from(snServiceProvider.apolloClient.query(LoanDocFoldersForLoanQuery(com.apollographql.apollo.api.Input.fromNullable(loan.id.guid)))).firstElement().map {it.convert()}.map {
                    it.addLoanID(loan.id)
                    return@map(it)
                }
            } else {
                io.reactivex.Maybe.just(loan.loanDocs)
            }
        }
    }

    /**
     * Follows the same order as fetchLoanDocs, but without multi-loan access it emits an empty
     * list, because a LoanApp has no local loanDocs fallback here.
     */
    private fun fetchLoanAppDocs(loanApp: LoanApp?): io.reactivex.Maybe<List<LoanDocFolder>> {
        return if(loanApp == null) {
            io.reactivex.Maybe.just(listOf<LoanDocFolder>())
        }
        else if (loanApp.loanDocFolders != null)
            io.reactivex.Maybe.just(loanApp.loanDocFolders)
        else {
            if (userPermissions.hasMultiLoanAccess()) {
                // Same pattern: the first response is turned into folders by toLoanList, then
                // addLoanAppID is called on that same list before it is emitted.
                com.apollographql.apollo.rx2.Rx2Apollo.from(snServiceProvider.apolloClient.query(LoanDocFoldersForLoanAppQuery(loanApp.id.guid))).firstElement().map {toLoanList(it)}.map {
                    it.addLoanAppID(loanApp.id)
                    return@map(it)
                }
            } else {
                io.reactivex.Maybe.just(listOf())
            }
        }
    }



    /**
     * Sends a Loan Request for the given loan.
     * @param loanID The loan the request belongs to
     * @param request The request to be sent
     */
    fun sendLoanRequest(loanID: LoanId, request: LoanRequirement): io.reactivex.Completable {
        // Only where the result is delivered changes to the main thread; the thread the request
        // runs on is not set here.
        return snServiceProvider.service.requestDocument(loanID.guid, request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Every argument except taskName goes into Input.optional, so null strings are passed as
     * Apollo optional inputs. The mutation's response is discarded, and the Completable only
     * reports completion or error.
     */
    fun createTask(loanGuid: String?, taskName: String, appUserGuid: String?, eventMessage: String?,
                   docFolderGuid: String?, sendEmail: Boolean, sendNotification: Boolean): io.reactivex.Completable {
        return com.apollographql.apollo.rx2.Rx2Apollo.from(snServiceProvider.apolloClient.mutate(
            CreateBorrowerTaskMutation(
                com.apollographql.apollo.api.Input.optional(loanGuid),
                taskName,
                com.apollographql.apollo.api.Input.optional(appUserGuid),
                com.apollographql.apollo.api.Input.optional(eventMessage),
                com.apollographql.apollo.api.Input.optional(docFolderGuid),
                com.apollographql.apollo.api.Input.optional(sendEmail),
                com.apollographql.apollo.api.Input.optional(sendNotification)))
        ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable({io.reactivex.Completable.complete()})
    }

    fun deleteDocFolder(docFolderGuid: String): io.reactivex.Completable {
        // Unlike the queries, this goes through longApolloClient. ignoreElements drops the
        // response, so callers see only completion or failure.
        return com.apollographql.apollo.rx2.Rx2Apollo.from(
            snServiceProvider.longApolloClient.mutate(
                DeleteDocFolderMutation(
                    docFolderGuid
                )
            )
        ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).ignoreElements()
    }

    /**
     * If the query stream completes without a response, the Maybe completes empty instead of
     * emitting a LoanDoc.
     */
    fun fetchPackageById(guid: String?): io.reactivex.Maybe<LoanDoc> {
        return com.apollographql.apollo.rx2.Rx2Apollo.from(
            snServiceProvider.apolloClient.query(
                LoanDocQuery(
                    com.apollographql.apollo.api.Input.optional(guid)
                )
            )
        ).firstElement().map(
            { it.convert() })
    }

    /**
     * A null contact gives an empty list. With multi-loan access the folders are queried by the
     * contact's guid and tagged with contact.loanAppID; otherwise the contact's local loanDocs are
     * mapped through toLoanApp.
     */
    fun fetchAppUserDocs(contact: Contact?): io.reactivex.Maybe<List<LoanDocFolder>> {
        return if (contact == null) {
                io.reactivex.Maybe.just(listOf())
            } else {
                if (userPermissions.hasMultiLoanAccess()) {
                    com.apollographql.apollo.rx2.Rx2Apollo.from(snServiceProvider.apolloClient.query(AppUserDocsQuery(
                        com.apollographql.apollo.api.Input.fromNullable(contact.id.guid))))
                        .firstElement().map {toAppUserDocFolders(it)}
                        .map {
                            it.addLoanAppID(contact.loanAppID)
                            return@map(it)
                        }
                } else {
                    return io.reactivex.Maybe.just(contact.loanDocs.map { it.toLoanApp() })
                }
            }
    }

    /**
     * Maybes.zip emits only if all three sources emit; if any one is empty the result is empty,
     * and any error fails the whole result. Example: a LoanApp, for a user with the
     * hasFormRequests permission and multi-loan access, gets fetchAllRequests, an empty
     * disclosures list and fetchLoanAppDocs.
     */
    fun loadLoanDetails(loan: AbstractLoan, requireOnline: Boolean): io.reactivex.Maybe<CombinedLoanRequests> {
        val isLoan3 = loan is Loan3
        //conditionally fetch form requests
        val formRequests = if(isLoan3 && loan.hasFormRequests()) {
            formRequestsRepository.fetchLoanRequests(loan.id, requireOnline).toMaybe()
        }
        else if (!isLoan3 && userPermissions.checkPermission("hasFormRequests")) {
            formRequestsRepository.fetchAllRequests(requireOnline).toMaybe()
        }
        else {
            io.reactivex.Maybe.just(listOf())
        }
        //conditionally fetch disclosures
        val disclosures = if(isLoan3 && userPermissions.checkPermission(
                "user_has_disclosures")) {
            packageRepo.fetchPackages(loan.id, requireOnline)
        }
        else {
            io.reactivex.Maybe.just(listOf())
        }

        // With multi-loan access the type decides the fetch path, and any loan that is neither a
        // Loan3 nor a LoanApp gets an empty list. Without that access only a Loan3 gets folders,
        // from its local loanDocs.
        val loanDocs: io.reactivex.Maybe<List<LoanDocFolder>> = if (userPermissions.hasMultiLoanAccess()) {
            if (isLoan3) {
                fetchLoanDocs(loan)
            } else if (loan is LoanApp) {
                fetchLoanAppDocs(loan)
            } else {
                io.reactivex.Maybe.just<List<LoanDocFolder>>(listOf())
            }
        } else {
            if (isLoan3)
                io.reactivex.Maybe.just(loan.loanDocs)
            else
                io.reactivex.Maybe.just<List<LoanDocFolder>>(listOf())
        }

        //assemble loan into combined request
        return io.reactivex.rxkotlin.Maybes.zip(formRequests, disclosures, loanDocs) { requests, disclosures, docs ->
            CombinedLoanRequests(loan, requests, disclosures, docs)
        }
    }

    fun loadLoan(loanId: LoanId?, requireOnline: Boolean = false): io.reactivex.Maybe<CombinedLoanRequests> {
        val input = loanId

        // A null loanId, or a source other than the three listed, returns an empty Maybe before
        // any repository call. REMOTE_LOAN and LOAN both load as Loan3.
        val maybe: io.reactivex.Maybe<out AbstractLoan> = when (input?.loanSource) {
            LoanSource.REMOTE_LOAN, LoanSource.LOAN -> loansRepo.getAbstractLoan<Loan3>(input, requireOnline)
            LoanSource.LOAN_APP -> loansRepo.getAbstractLoan<LoanApp>(input, requireOnline)
            else -> return io.reactivex.Maybe.empty()
        }
        return maybe.flatMap {loan -> loadLoanDetails(loan, requireOnline)}.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * rejectDoc must complete before the refresh runs, so a failed rejection skips the refresh and
     * surfaces its error. With a null loanId no refresh is attempted.
     */
    fun rejectLoan(loanId: LoanId?, loanGuid: String?, rejectionMessage: String): io.reactivex.Completable {
        return snServiceProvider.service.rejectDoc(loanGuid, rejectionMessage).andThen(
                loanId?.let {refreshLoan(it)} ?: io.reactivex.Completable.complete())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Passing true forces getAbstractLoan to reload the loan. The loaded loan is discarded, so
     * callers get only completion, even when the reload fails.
     */
    fun refreshLoan(loanId: LoanId?): io.reactivex.Completable {
        // force a reload of the loan; failures are ignored
        return loansRepo.getAbstractLoan<AbstractLoan>(loanId, true).flatMapCompletable {io.reactivex.Completable.complete() }.onErrorComplete()
    }

    /**
     * Refresh failures are swallowed inside refreshLoan, so only a failed delete reaches the
     * subscriber.
     */
    fun removeDocument(loanId: LoanId?, docGuid: String): io.reactivex.Completable {
        return snServiceProvider.service.deleteDocument(docGuid).andThen(refreshLoan(loanId)).observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
        )
    }

    fun renameDocFolder(loanId: LoanId?, guid: String, name: String?): io.reactivex.Completable {
        // A null, empty or whitespace-only name fails at once, without calling the server. Past
        // this check the compiler treats name as non-null.
        return if (name.isNullOrBlank()) {
            io.reactivex.Completable.error(IllegalAccessException("Name cannot be blank"))
        }
        else snServiceProvider.service.renameDocument(guid, name).andThen(refreshLoan(loanId)).observeOn(
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
        )
    }

    /**
     * Mirrors deleteDocFolder: it goes through longApolloClient, the response is dropped, and no
     * loan refresh follows.
     */
    fun createDocFolder(docFolderGuid: String, name: String): io.reactivex.Completable {
        return com.apollographql.apollo.rx2.Rx2Apollo.from(
            snServiceProvider.longApolloClient.mutate(
                CreateDocFolderMutation(
                    docFolderGuid,
                    name
                )
            )
        ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).ignoreElements()
    }
}
