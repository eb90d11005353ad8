/*
 * Wraps verification-order GraphQL queries and mutations, sent through an Apollo client, as RxJava
 * streams, and reloads loan data after an order changes. Where a call must pick a loan or a
 * loan-app path from a VOARefreshPair, it checks loanId first and loanAppId second. Each response
 * goes through a private mapper object, and most calls deliver on the Android main thread. The
 * four order-changing calls run the mutation first and then reload the loan and the loan app
 * through the two repositories, so they complete only after both reloads end. The class keeps no
 * state beyond the injected client provider and repositories.
 */
package com.ralmetia.loans.client.util

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.activityfeed.loans.toUserProfile
import com.ralmetia.activityfeed.loans.toVoaResponse
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.VOAAccount
import com.ralmetia.loans.client.model.VOARefreshPair
import com.ralmetia.loans.client.model.VOAResponse
import com.ralmetia.common.util.isTrue
import com.ralmetia.util.scheduleIO
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import type.LoanType
import unnamed.GetVerificationOrderReportJsonQuery
import unnamed.LoanInfoQuery
import unnamed.OrderGuidQuery
import unnamed.RefineVOAReportMutation as RefineVoaReportMutation
import unnamed.RefreshVoaMutation
import unnamed.SubmitVoaReportMutation
import unnamed.UpgradeVoaMutation
import unnamed.VoaBorrowerFixLinkMutation
import unnamed.VoaResendEmailMutation

/**
 * Callers receive cold streams: a query or mutation runs only when its stream is subscribed.
 */
class LoanOrderService(
    private val serviceProvider: ServiceClients,
    private val loansRepository: LoanRepository2,
    private val loanAppsRepository: LoanAppsRepository
) {


    /**
     * Emits the first verification order's report for the loan or loan app, or a default
     * VOAResponse when the response holds none.
     */
    fun fetchAccountDetails(loan: VOARefreshPair): Maybe<VOAResponse> =
        if (loan.loanId != null) {
            // The loan path sends flags false, true with the loan's guid; the loan-app path below
            // swaps them to true, false.
            Rx2Apollo.from(
                serviceProvider.apolloClient.query(
                    GetVerificationOrderReportJsonQuery(
                        false,
                        true,
                        loan.loanId.guid
                    )
                )
            )
                .singleElement()
                .map(LoanPairResultMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else if (loan.loanAppId != null) {
            Rx2Apollo.from(
                serviceProvider.apolloClient.query(
                    GetVerificationOrderReportJsonQuery(
                        true,
                        false,
                        loan.loanAppId.guid
                    )
                )
            )
                .singleElement()
                .map(LoanAppPairResultMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            // Built eagerly, so with neither id set no request is made and subscribers get this
            // error at once.
            Maybe.error(Throwable("App user id or loan guid not found"))
        }

    /**
     * The mutation gets only the ids of the selected accounts; an empty list is sent as it is.
     */
    fun submitOrder(
        orderGuid: String,
        loan: VOARefreshPair?,
        selectedAccounts: List<VOAAccount>
    ): Completable =
        Rx2Apollo.from(
            serviceProvider.apolloClient.mutate(
                RefineVoaReportMutation(orderGuid, selectedAccounts.map { it.id })
            )
        )
            .ignoreElements()
            .andThen(
                if (loan != null) mergeLoanCompletables(loan)
                else Completable.complete()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Same flow as submitOrder, but it uses RefreshVoaMutation and the account list may be null.
     */
    fun submitOptionalOrder(
        orderGuid: String,
        loan: VOARefreshPair?,
        selectedAccounts: List<VOAAccount>?
    ): Completable =
        Rx2Apollo.from(
            serviceProvider.apolloClient.mutate(
                RefreshVoaMutation(
                    orderGuid,
                    com.apollographql.apollo.api.Input.optional(selectedAccounts?.map { it.id })
                )
            )
        )
            .ignoreElements()
            .andThen(
                if (loan != null) mergeLoanCompletables(loan)
                else Completable.complete()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * With no id at all the query still runs, with an empty id string and the UNKNOWN__ type; the
     * loan id takes priority over the loan-app id here too. A loan's id goes as its LoanId holds it
     * (a loan's may be its guid, which is no number).
     */
    fun fetchLoanInfo(loan: VOARefreshPair): Single<Form> =
        Rx2Apollo.from(
            serviceProvider.apolloClient.query(
                LoanInfoQuery(
                    loan.loanId?.id
                        ?: loan.loanAppId?.id?.toLong()
                        ?: "",
                    if (loan.loanId != null) LoanType.LOAN
                    else if (loan.loanAppId != null) LoanType.USER_LOAN_APP
                    else LoanType.UNKNOWN__
                )
            )
        )
            .firstOrError()
            .map(LoanInfoMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    /**
     * Two requests in sequence: look up the order guid, then send the resend-email mutation for
     * that guid. If the lookup fails, or neither id is set, the mutation never runs.
     */
    fun checkOrderLinked(loan: VOARefreshPair): Maybe<Boolean> =
        fetchOrderGuid(loan)
            .flatMap {
                // The outer chain sets no schedulers of its own, so it relies on those set inside
                // fetchOrderGuid.
                Rx2Apollo.from(
                    serviceProvider.apolloClient.mutate(VoaResendEmailMutation(it))
                )
                    .singleElement()
                    .map(LinkCheckMapper)
            }

    /**
     * Emits true only when the fix-link mutation reports success; a null account id goes through
     * Input.optional.
     */
    fun linkOrder(orderGuid: String, selectedAccountId: String?): Maybe<Boolean> =
        Rx2Apollo.from(
            serviceProvider.apolloClient.mutate(
                VoaBorrowerFixLinkMutation(
                    orderGuid,
                    Input.optional(selectedAccountId)
                )
            )
        )
            .singleElement()
            .map(LinkSuccessMapper)
            .scheduleIO()
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sends SubmitVoaReportMutation for the guid, then reloads as in submitOrder.
     */
    fun removeOrder(orderGuid: String, loan: VOARefreshPair?): Completable =
        Rx2Apollo.from(
            serviceProvider.apolloClient.mutate(SubmitVoaReportMutation(orderGuid))
        )
            .ignoreElements()
            .andThen(
                if (loan != null) mergeLoanCompletables(loan)
                else Completable.complete()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sends UpgradeVoaMutation for the guid, then reloads as in submitOrder.
     */
    fun deleteOrder(orderGuid: String, loan: VOARefreshPair?): Completable =
        Rx2Apollo.from(
            serviceProvider.apolloClient.mutate(UpgradeVoaMutation(orderGuid))
        )
            .ignoreElements()
            .andThen(
                if (loan != null) mergeLoanCompletables(loan)
                else Completable.complete()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())


    /**
     * Unlike fetchAccountDetails, this sends the numeric id rather than the guid, with flags true,
     * false for a loan and false, true for a loan app.
     */
    private fun fetchOrderGuid(loan: VOARefreshPair): Maybe<String> =
        when {
            // Maybe.defer delays the toLong parse until subscription and turns a
            // NumberFormatException, as with a non-numeric id, into an error signal rather than a
            // throw from this method.
            loan.loanId != null -> Maybe.defer { Rx2Apollo.from(
                serviceProvider.apolloClient.query(
                    OrderGuidQuery(
                        true,
                        false,
                        loan.loanId.id.toLong()
                    )
                )
            )
                .singleElement()
                .map(LoanOrderGuidExtractor)
                .scheduleIO()
                .observeOn(AndroidSchedulers.mainThread()) }
            loan.loanAppId != null -> Maybe.defer { Rx2Apollo.from(
                serviceProvider.apolloClient.query(
                    OrderGuidQuery(
                        false,
                        true,
                        loan.loanAppId.id.toLong()
                    )
                )
            )
                .singleElement()
                .map(LoanAppOrderGuidExtractor)
                .scheduleIO()
                .observeOn(AndroidSchedulers.mainThread()) }
            else -> Maybe.error(Exception("Loan/Loan App ID not being passed"))
        }

    // Reloads the loan and the loan app; a failure of one does not stop the other.
    private fun mergeLoanCompletables(loan: VOARefreshPair): Completable =
        Completable.mergeDelayError(
            listOf(
                refreshLoan(loan.loanId),
                refreshLoanApp(loan.loanAppId)
            )
        )

    /**
     * Discards the loaded loan app and keeps only completion or failure. A null id completes
     * immediately, so only the loan reload can run.
     */
    private fun refreshLoanApp(loanAppId: LoanId?): Completable {
        return if (loanAppId != null) {
            loanAppsRepository
                .getLoanApp2(loanAppId, true)
                .flatMapCompletable { Completable.complete() }
        } else {
            Completable.complete()
        }

    }

    /**
     * Same pattern for the loan, typed as AbstractLoan; a null id completes without touching the
     * repository.
     */
    private fun refreshLoan(loanId: LoanId?): Completable {
        return if (loanId != null) {
            loansRepository
                .getAbstractLoan<com.ralmetia.loans.client.model.AbstractLoan>(loanId, true)
                .flatMapCompletable { Completable.complete() }
        } else {
            Completable.complete()
        }

    }


    /**
     * Takes only the first verification order on the loan. A missing data, loan, order list, first
     * order or guid throws, and map turns that into an error on the stream.
     */
    private object LoanOrderGuidExtractor :
        io.reactivex.functions.Function<Response<OrderGuidQuery.Data>, String> {
        override fun apply(it: Response<OrderGuidQuery.Data>): String {
            return it.data()?.loan()?.verificationOrders()?.firstOrNull()?.orderGuid() ?: throw Exception(
                "Error finding order on loan"
            )
        }
    }

    /**
     * Loan-app variant of the extractor above; it reports a failure with the same message.
     */
    private object LoanAppOrderGuidExtractor :
        io.reactivex.functions.Function<Response<OrderGuidQuery.Data>, String> {
        override fun apply(it: Response<OrderGuidQuery.Data>): String {
            return it.data()?.userLoanApp()?.verificationOrders()?.firstOrNull()?.orderGuid() ?: throw Exception(
                "Error finding order on loan"
            )
        }
    }

    /**
     * Reads the first order's voaFields fragment from the loan.
     */
    private object LoanPairResultMapper :
        io.reactivex.functions.Function<Response<GetVerificationOrderReportJsonQuery.Data>, VOAResponse> {
        override fun apply(t: Response<GetVerificationOrderReportJsonQuery.Data>): VOAResponse {
            val voaData =
                t.data()?.loan?.verification_orders?.firstOrNull()?.fragments?.voaFields
            // A missing link anywhere in the chain yields an empty VOAResponse rather than an
            // error, so an order with no report reaches subscribers as a default value.
            return voaData?.toVoaResponse() ?: VOAResponse()
        }
    }

    /**
     * Loan-app variant: same first-order rule and same empty-VOAResponse fallback.
     */
    private object LoanAppPairResultMapper :
        io.reactivex.functions.Function<Response<GetVerificationOrderReportJsonQuery.Data>, VOAResponse> {
        override fun apply(t: Response<GetVerificationOrderReportJsonQuery.Data>): VOAResponse {
            val voaData = t.data()?.user_loan_app?.verification_orders?.firstOrNull()?.fragments?.voaFields
            return voaData?.toVoaResponse() ?: VOAResponse()
        }
    }

    /**
     * Builds the form from the user profile; with no data or profile, a blank Form is emitted
     * instead of an error.
     */
    private object LoanInfoMapper :
        io.reactivex.functions.Function<Response<LoanInfoQuery.Data>, Form> {
        override fun apply(t: Response<LoanInfoQuery.Data>): Form {
            return t.data()?.userProfile()?.toUserProfile() ?: Form()
        }

    }

    /**
     * Maps the resend-email result through isTrue on its success flag.
     */
    private object LinkCheckMapper :
        io.reactivex.functions.Function<Response<VoaResendEmailMutation.Data>, Boolean> {
        override fun apply(t: Response<VoaResendEmailMutation.Data>): Boolean =
            t.data()?.voaResendEmail?.success.isTrue()

    }

    private object LinkSuccessMapper :
        io.reactivex.functions.Function<Response<VoaBorrowerFixLinkMutation.VoaBorrowerFixLinkData>, Boolean> {
        /**
         * Each step guards a null, so a missing data or link object yields false. For example,
         * data present with success false gives false; only success true gives true.
         */
        override fun apply(t: Response<VoaBorrowerFixLinkMutation.VoaBorrowerFixLinkData>): Boolean =
            t.data() != null && t.data()?.voa_send_borrower_fix_accounts_link != null && t.data()?.voa_send_borrower_fix_accounts_link!!.success

    }

}
