/*
 * Base activity that drives an automated underwriting run for one loan. onCreate reads the loan id
 * and AUS type from the intent, then subscribes to the view model's request id. When a request id
 * arrives it is stored and polled at once; when none arrives the summary is queried instead.
 * Subclasses start, resubmit or rerun runs through the protected wrappers, register observers for
 * summary, status and findings, and call schedulePoll to ask again after a delay.
 */
package com.ralmetia.underwriting.views

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import type.AusType
import com.ralmetia.underwriting.UnderwritingResult
import com.ralmetia.underwriting.UnderwritingSummary
import com.ralmetia.underwriting.controllers.AUSViewModel as AusViewModel
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.ui.dialog.ProgressDialogFragment

/**
 * Helps to manage ausState on LiveData from ViewModel
 *
 */
abstract class AusPollActivity : SNBaseActivity() {

    lateinit var authUtils: SessionStorage
    /**
     * Scoped to this activity, so the observers registered below and the calls made from
     * subclasses share one view model instance.
     */
    private val viewModel: AusViewModel by viewModels()
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Last request id delivered by the view model; while it is null there is no run to poll, and
     * pollAUS does nothing.
     */
    private var guid: String? = null

    protected lateinit var loanGuid: String
    protected lateinit var ausType: AusType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent, loanGuid stays uninitialized, and any later method that reads it
        // throws.
        intent.getStringExtra("LOAN_GUID")?.let {
            loanGuid = it
        }

        ausType = AusType.fromString(intent.getStringExtra("AUS_TYPE") ?: "DESKTOP_UNDERWRITER")

        observeRequestGuid()
    }

    protected fun schedulePoll() {
        // Runs the poll once, three seconds from now, on the main thread; each further poll needs
        // another call.
        mainHandler.postDelayed(pollRunnable, 3000L)
    }

    protected fun startAus() {
        viewModel.getAUSFinding(loanGuid, ausType)
    }

    protected fun fetchStatus() {
        viewModel.queryAUSSummary(loanGuid)
    }

    protected fun resubmitAus() {
        viewModel.fetchNewAUSFindingsSummary(loanGuid, ausType)
    }

    protected fun observeStatus(observeFunction: (UnderwritingResult) -> Unit) {
        viewModel.summary.observe(this, observeFunction)
    }

    protected open fun observeRequestGuid() {
        viewModel.requestGuid.observe(this, ::bindRequest)
    }

    protected fun refreshLoan() {
        viewModel.queryRequestGuid(loanGuid)
    }

    protected fun observeMessages(observeFunction: (AusViewModel.AusState) -> Unit) {
        viewModel.status.observe(this, observeFunction)
    }

    protected fun observeFindings(observeFunction: (UnderwritingSummary.DUSummary) -> Unit) {
        viewModel.findings.observe(this, observeFunction)
    }

    /**
     * The bound reference dispatches to the open pollAUS, so a subclass override is what the
     * delayed post runs.
     */
    private val pollRunnable = Runnable(::pollAUS)

    protected open fun pollAUS() {
        guid?.let { guid ->
            viewModel.pollAUSStatus(guid)
        }
    }

    private fun bindRequest(guid: String?) {
        // Stored before branching so that later scheduled polls reuse the same id.
        this.guid = guid

        if (guid == null) {
            fetchStatus()
        } else {
            pollAUS()
        }
    }

    protected fun showChickenOutDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.du_chicken_out_title)
        builder.setMessage(R.string.du_chicken_out_msg)
        builder.setPositiveButton(R.string.aus_run_du) { d, _ ->
            viewModel.runAUS(loanGuid)
            d.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface, _ ->
            dialog.dismiss()
        }
        builder.create()
        builder.show()
    }

    private var progressDialog: ProgressDialogFragment? = null

    protected fun showProgress() {
        progressDialog = ProgressDialogFragment.create()
        progressDialog?.show(supportFragmentManager, "SNPROGRESS")
        progressDialog?.dialog?.setOnDismissListener {
            finish()
        }
    }

    protected fun hideProgress() {
        progressDialog?.dismiss()
    }

}
