/*
 * Runs the ordering of a credit report for a loan and reports its progress. submitOrder posts the
 * filled form, and on success starts a poll that emits a time-based progress estimate every 100 ms
 * and asks the server every 5 s. Each status goes to loanSubject, which replays only the latest
 * one to new observers. When the server reports completion, the poll stops and a successful order
 * reloads the loan from memory, disk or network. A notification is then shown whatever the
 * outcome, if notificationEnabled is set. startTimeMillis is shared between submitOrder and the
 * progress estimate, so each new order restarts the estimate.
 */
package com.ralmetia.credit.flow

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.util.debug
import com.ralmetia.util.maybeOf
import com.ralmetia.core.data.PrefKey
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.credit.CreditReport
import com.ralmetia.credit.CreditReportStatus
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.ConsumerFunctionAdapter
import com.ralmetia.loans.client.data.FunctionAdapter
import com.ralmetia.loans.client.data.GetLoanFunction
import com.ralmetia.loans.client.data.LastLoanSaver
import com.ralmetia.loans.client.data.LoanFilter
import com.ralmetia.loans.client.data.LoanIdFilter
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.data.StoreLoanFunction
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.util.LoanService
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class CreditOrderFlow(
        val snServiceProvider: ServiceClients,
        val logUtils: AnalyticsTracker,
        private val loansRepository: LoanRepository2,
        loanUtils: LoanService,
        val app: GlobalApplication
) {

    /**
     * Time the current order was issued; submitOrder resets it and computeProgress measures from
     * it, so before any order it holds construction time.
     */
    private var startTimeMillis = System.currentTimeMillis()

    /**
     * Keeps only the newest status, so a screen that subscribes mid-order first receives the
     * latest progress rather than the whole history.
     */
    val loanSubject: Subject<CreditReportStatus> = ReplaySubject.createWithSize(1)

    /**
     * When false, completion is still logged and the loan reloaded, but no notification is posted.
     */
    var notificationEnabled = true

    /**
     * The request runs on the io scheduler, the result is delivered on the main thread, and the
     * response is unwrapped to its report list.
     */
    fun fetchCreditReports(loanID: LoanId) = snServiceProvider.service
            .getCreditReports(loanID.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map(CreditReportsMapper)

    fun fetchCreditForm(loanID: LoanId): Maybe<Form> {
        return snServiceProvider.service
                .getCreditAuthForm(loanID.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun submitOrder(customForm: Form, loanID: LoanId) {
        startTimeMillis = System.currentTimeMillis()

        // Emits a new default status before the request, so observers get a status before the
        // network call returns.
        loanSubject.onNext(CreditReportStatus())

        val jsonBody = JSONObject()

        val formJSON = customForm.generateOutputJSON()
        // The form output is nested under "credit_auth_form" and sent as a JSON string.
        jsonBody.put("credit_auth_form", formJSON)

        val orderSingle = snServiceProvider.service
                .orderCreditFromForm(loanID.id, jsonBody.toString(0))
        orderSingle.debug("CREDIT_ORDER", "ORDER ISSUED")
        orderSingle
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess {
                    // Polling starts from doOnSuccess, so it begins before the success event is
                    // logged; pollOrderStatus subscribes on its own and returns at once.
                    pollOrderStatus(it, loanID)
                }
                .subscribe(
                        {
                            logUtils.logEvent("CREDIT_flow_submit_order")
                        }, {
                    logUtils.logEvent("CREDIT_order_error")
                    logUtils.logError(it)
                    it.printStackTrace()
                    // A failed order emits a local_error status, so observers of loanSubject learn
                    // of the failure instead of waiting on the estimate.
                    loanSubject.onNext(CreditReportStatus("local_error",
                            app.getString(R.string.unknown_error), 100))
                }

                )
    }

    private fun pollOrderStatus(report: CreditReport, loanID: LoanId) {
        // Captured by the flatMap below; ticks are counted from 1, so the server is first asked at
        // tick 50, about 5 s after polling starts, and every 5 s after that.
        var pollCount = 0
        val completedObservable = Observable.interval(100, TimeUnit.MILLISECONDS)
                .flatMap {
                    // Only every 50th tick asks the server; the other ticks just refresh the estimated progress
                    if (++pollCount % 50 == 0) {
                        val statusObservable = snServiceProvider.service
                                .getCreditReportStatus(report.guid)
                        statusObservable.debug("CREDIT_ORDER", "STATUS RETURNED")
                        statusObservable
                    } else {
                        val placeholderObservable = Observable.just(CreditReportStatus())
                        placeholderObservable.debug("CREDIT_ORDER", "STATUS UPDATED")
                        placeholderObservable
                    }
                }
                .takeUntil(ProgressCompletedFilter)
                .map {
                    // Every status, including a server reply, has its progress overwritten by the
                    // time estimate before being pushed to loanSubject.
                    loanSubject.onNext(it.computeProgress())
                    it
                }
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .filter(CompletedStatusFilter)
        completedObservable.debug("CREDIT_ORDER", "ORDER COMPLETE")
        completedObservable
                .subscribe(
                        {
                            // A completed but unsuccessful order is only logged; the loan is
                            // reloaded only after success.
                            if (!it.success) {
                                logUtils.logEvent("CREDIT_order_error")
                            } else {
                                loadLoanFromSources(loanID)
                                logUtils.logEvent("CREDIT_flow_complete")
                            }

                            // The notification is posted for failed and successful completions
                            // alike.
                            if (notificationEnabled) {
                                try {
                                    val mNotificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                    val contentIntent = PendingIntent.getActivity(
                                            app,
                                            0,
                                            Intent(app, CreditReportsActivity::class.java).apply {
                                                putExtra("abstract_loan_id", loanID)
                                            },
                                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                    )
                                    val notificationBuilder = NotificationCompat.Builder(app, "sn_main_channel")

                                    notificationBuilder.setSmallIcon(R.drawable.notification_img)
                                            .setContentTitle(app.getString(R.string.credit_order_notification_title))
                                            .setContentText(app.getString(R.string.credit_order_notification_text))
                                            .setContentIntent(contentIntent)

                                    // A fixed id means a later completion replaces an earlier
                                    // notification instead of adding another one.
                                    mNotificationManager.notify(Int.MAX_VALUE - 1, notificationBuilder.build())
                                } catch (ex: Exception) {
                                    // Failures to build or post the notification are caught here,
                                    // so they never reach the error handler below and never emit a
                                    // local_error status.
                                    ex.printStackTrace()
                                }
                            }
                        }, {
                    logUtils.logError(it)
                    it.printStackTrace()

                    // A polling or network error also ends in a local_error status for observers.
                    loanSubject.onNext(CreditReportStatus("local_error",
                            app.getString(R.string.unknown_error), 100))
                }

                )
    }

    private fun loadLoanFromSources(loanId: LoanId?) {
        val repo = this@CreditOrderFlow.loansRepository
        // Without a guid-bearing id, falls back to the last saved loan guid, or an empty id if
        // none is stored.
        val lId = if (loanId != null && loanId.hasGuid) {
            loanId
        } else {
            LoanId(LoanSource.LOAN, repo.prefs.getStringOrDefault(PrefKey.LAST_LOAN_GUID) ?: "")
        }

        // Memory source: the cached entry for this id, kept only if LoanFilter(repo, true) accepts
        // it.
        val memoryMaybe = maybeOf(repo.inMemoryLoanCache[lId.id])
                .filter(LoanFilter(repo, true))
        memoryMaybe.debug("LOAN_RETRIEVED", "FROM MEMORY")

        // Disk source: passes the id through LoanIdFilter, reads the loan from repo.cache and
        // copies it into the memory cache.
        val diskMaybe = Maybe.just(lId).filter(LoanIdFilter(repo, requireOnline = true))
                .flatMap(FunctionAdapter(GetLoanFunction(repo.cache)))
                .doOnSuccess(ConsumerFunctionAdapter(StoreLoanFunction(repo.inMemoryLoanCache)))
        diskMaybe.debug("LOAN_RETRIEVED", "FROM DISK")

        val networkMaybe = repo.fetchLoan(lId)
        networkMaybe.debug("LOAN_RETRIEVED", "FROM NETWORK")

        // concat subscribes to each source only after the previous one completes empty, and
        // firstElement disposes after the first loan, so disk and network are tried only on a
        // miss; LastLoanSaver records the found loan and errors are dropped.
        Maybe
                .concat(memoryMaybe, diskMaybe, networkMaybe)
                .filter(AlwaysTruePredicate)
                .cast(AbstractLoan::class.java)
                .firstElement()
                .doOnSuccess(LastLoanSaver(repo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyConsumer, ErrorIgnoringConsumer)
    }

    // Estimates progress from the time since the order was issued, reaching 99 after 20 seconds
    private fun CreditReportStatus.computeProgress(): CreditReportStatus {
        val currTime = System.currentTimeMillis()

        // Whole seconds by integer division, e.g. 7900 ms gives 7 and progress 7 / 20 * 100 = 35,
        // so the estimate climbs in steps of 5.
        val elapsedSecs = ((currTime - startTimeMillis) / 1000).toInt()
        val totalSecs = 20

        // From 20 s on it is held at 99 until the server reports
        // completion.
        progress = (
            if (elapsedSecs >= totalSecs) 99 else (elapsedSecs.toFloat() / totalSecs.toFloat() * 100).toInt()
        )
        // Mutates and returns the same status object, so the map in pollOrderStatus passes it on
        // with only its progress changed.
        return this
    }
}
