/*
 * Shows the live state of a credit report order for one loan and offers the next step once it
 * settles. onCreate clears the shared flow's notificationEnabled flag, wires four buttons, then
 * subscribes to the flow's loanSubject on the main thread. Every emitted status goes through
 * bindTo, which switches the screen between its in-progress, completed and failed layouts.
 * onDestroy sets the flag back to true, so it stays off from creation to destruction of this
 * screen. The loan id read from the intent is passed on to either the report list or the order
 * screen.
 */
package com.ralmetia.credit.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.nav.ToolbarConfigurator
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.credit.flow.CreditOrderFlow
import com.ralmetia.credit.CreditReportStatus
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanId
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class CreditOrderProgressActivity : SNBaseActivity() {

    @Inject
    lateinit var creditUtils: CreditOrderFlow

    lateinit var loanID: LoanId

    override fun inject(appComponent: ScreenInjector) = appComponent.injectCreditOrderProgressActivity(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // Done before the early return below, so the flag is cleared even when the screen ends up
        // showing nothing useful; onDestroy restores it either way.
        creditUtils.notificationEnabled = false
        setContentView(R.layout.credit_flow_progress)
        val ab: ToolbarConfigurator = createRouter()
        ab.setBackClickToFinish()
        ab.applyToolbar()

        // Without a loan id the method stops here: the layout is shown, but no button gets a
        // listener and no status is observed.
        loanID = intent.getParcelableExtra<LoanId>("abstract_loan_id") ?: return

        findViewById<Button>(ViewIds.credit_flow_cancel_button).setOnClickListener {
            finish()
        }

        // Unlike the cancel button, this one records a dismissal event before closing; bindTo only
        // makes it visible while the order is still in progress.
        findViewById<Button>(ViewIds.credit_flow_notify_later).setOnClickListener {
            logUtils.logEvent("CREDIT_order_dismiss_before_complete")
            finish()
        }

        // Opens the report list with ALLOW_ORDER set so ordering stays available there, and
        // finishes this screen so going back does not return to it.
        findViewById<Button>(ViewIds.credit_flow_view_report).setOnClickListener {
            val intent = Intent(this@CreditOrderProgressActivity, CreditReportsActivity::class.java)
            intent.putExtra("abstract_loan_id", loanID)
            intent.putExtra("ALLOW_ORDER", true)
            startActivity(intent)
            finish()
        }

        // Starts a new order for the same loan but, unlike the view-report button, leaves this
        // screen open underneath.
        findViewById<Button>(ViewIds.credit_flow_try_again).setOnClickListener {
            val intent = Intent(this@CreditOrderProgressActivity, CreditOrderActivity::class.java)
            intent.putExtra("abstract_loan_id", loanID)
            startActivity(intent)
        }

        // Each status delivered by the flow is rendered on the main thread, and stream errors go
        // to handleLoadError; the subscription is handed to addDisposable rather than kept in a
        // field.
        creditUtils.loanSubject
            .observeOn(AndroidSchedulers.mainThread())
            .also { s ->
                addDisposable(s.subscribe(::bindTo, ::handleLoadError))
            }
    }

    /**
     * Picks one of three layouts from the status flags, checked in this order. Success wins even
     * if started is also true. Started without success is treated as a failure: it shows
     * status.error as the title and a try-again button. Neither flag means the order is still
     * running, so the bar and label show status.progress and getProgressLabel(). Each branch sets
     * every button's visibility, so a later status fully replaces the layout of an earlier one.
     */
    private fun bindTo(status: CreditReportStatus) {
        if (status.success) {
            findViewById<ImageView>(ViewIds.credit_flow_image).visibility = View.VISIBLE
            findViewById<ProgressBar>(ViewIds.credit_flow_progress).visibility = View.GONE
            findViewById<TextView>(ViewIds.credit_flow_progress_text).visibility = View.GONE
            findViewById<Button>(ViewIds.credit_flow_view_report).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.credit_flow_try_again).visibility = View.GONE
            findViewById<Button>(ViewIds.credit_flow_notify_later).visibility = View.GONE
            findViewById<Button>(ViewIds.credit_flow_cancel_button).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.credit_flow_title).text = getString(R.string.order_complete)
        } else if (status.started) {
            findViewById<ImageView>(ViewIds.credit_flow_image).visibility = View.VISIBLE
            findViewById<ProgressBar>(ViewIds.credit_flow_progress).visibility = View.GONE
            findViewById<TextView>(ViewIds.credit_flow_progress_text).visibility = View.GONE
            findViewById<Button>(ViewIds.credit_flow_view_report).visibility = View.GONE
            findViewById<Button>(ViewIds.credit_flow_try_again).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.credit_flow_notify_later).visibility = View.GONE
            findViewById<Button>(ViewIds.credit_flow_cancel_button).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.credit_flow_title).text = status.error
        } else {
            findViewById<ImageView>(ViewIds.credit_flow_image).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.credit_flow_progress).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.credit_flow_progress_text).visibility = View.VISIBLE
            // Set on every in-progress emission, so the bar follows each new value the flow
            // pushes.
            findViewById<ProgressBar>(ViewIds.credit_flow_progress).progress = status.progress
            findViewById<TextView>(ViewIds.credit_flow_progress_text).text = status.getProgressLabel()
            findViewById<Button>(ViewIds.credit_flow_try_again).visibility = View.GONE
            findViewById<Button>(ViewIds.credit_flow_view_report).visibility = View.GONE
            findViewById<Button>(ViewIds.credit_flow_notify_later).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.credit_flow_cancel_button).visibility = View.GONE
            findViewById<TextView>(ViewIds.credit_flow_title).text = getString(R.string.order_in_progress)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns back on the notification flag that onCreate cleared.
        creditUtils.notificationEnabled = true
    }

}
