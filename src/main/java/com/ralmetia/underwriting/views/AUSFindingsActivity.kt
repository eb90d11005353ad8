/*
 * Shows the Desktop Underwriter findings report for a loan as a vertical list. onCreate reads the
 * CAN_REQUEST_DU extra and, only for the DESKTOP_UNDERWRITER type, sets the layout and toolbar.
 * onAttachedToWindow then takes one of two paths. It either shows a loading dialog, registers
 * bindFinding and handleStatusChanges and calls startAus, or it shows a not-available dialog that
 * finishes the activity. Both callbacks close the loading dialog held in loadingDialog before
 * doing anything else.
 */
package com.ralmetia.underwriting.views

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.underwriting.controllers.AUSViewModel.AusState
import com.ralmetia.underwriting.UnderwritingResult
import kotlinx.android.synthetic.main.du_findings_layout.*

class AUSFindingsActivity : AusPollActivity(){

    // False unless the launching intent sets CAN_REQUEST_DU; it decides which branch
    // onAttachedToWindow takes.
    private var canRequestDu = false

    // Assigned only when a DUFinding arrives.
    private lateinit var adapter: ResultsAdapter
    private var loadingDialog: LoadingDialog? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectAUSFindingsActivity(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (canRequestDu) {
            showLoading()
            observeStatus(::bindFinding)
            observeMessages(::handleStatusChanges)
            startAus()
        } else {
            // The OK button only dismisses, which triggers the dismiss listener and finishes the
            // activity.
            logUtils.logEvent("AUS_no_casefile_id_available_on_loan")
            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.du_findings_not_available))
                setMessage(getString(R.string.du_findings_not_avaliable_msg))
                setOnDismissListener { finish() }
                setNegativeButton(android.R.string.ok, AUSFindingsNoCasefileListener)
            }.create().show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        canRequestDu = intent.getBooleanExtra("CAN_REQUEST_DU", canRequestDu)
        // For any other ausType, no content view or toolbar is set here.
        if (ausType == type.AusType.DESKTOP_UNDERWRITER) {
            setContentView(R.layout.du_findings_layout)

            createRouter().apply {
                setTitleRes(R.string.du_findings_title)
                setBackClickToFinish()
                applyToolbar()
            }
        }
    }

    // Only a DUFinding builds a new adapter and layout manager; any other result just closes the
    // loading dialog.
    private fun bindFinding(finding: UnderwritingResult) {
        dismissLoading()
        when (finding) {
            is UnderwritingResult.DUFinding -> {
                logUtils.logEvent("AUS_view_du_findings_report")
                findings_list.show()
                adapter = ResultsAdapter(
                    this,
                    ResultsAdapter.FindingsData(
                        finding.recommendation,
                        finding.identifiers,
                        finding.toDocumentKeys(),
                        finding.toDocumentMap()
                    )
                )
                findings_list.apply {
                    layoutManager = LinearLayoutManager(this@AUSFindingsActivity).apply {
                        orientation = RecyclerView.VERTICAL
                    }
                    // The qualifier selects the activity's adapter field; inside apply, a bare
                    // adapter would name the RecyclerView's own property.
                    adapter = this@AUSFindingsActivity.adapter
                }
            }
            else -> {
            }
        }
    }

    private fun dismissLoading() {
        LoadingDialog.dismiss(loadingDialog)
    }

    // Unavailable hides the list and shows an error dialog, AUS_FINDINGS_ERROR shows a
    // try-again-later dialog, and every other state only closes the loading dialog; both dialogs
    // finish the activity when dismissed.
    private fun handleStatusChanges(status: AusState) {
        dismissLoading()
        if (status == AusState.Unavailable) {
            findings_list.hide()
            AlertDialog.Builder(this).apply {
                setTitle(R.string.err)
                setMessage(getString(R.string.du_could_not_retrieve_findings))
                setOnDismissListener { finish() }
                setNegativeButton(
                    android.R.string.ok,
                    AUSFindingsOkListener
                )
            }.create().show()

        } else if (status is AusState.AUS_FINDINGS_ERROR) {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.something_went_wrong)
                // A non-null err is appended after a blank line. For example, err "timeout" gives
                // the try-again text, two newlines, then timeout, while a null err adds nothing.
                setMessage(getString(R.string.try_again_later) + (status.err?.let { "\n\n$it" }
                    ?: ""))
                setOnDismissListener { finish() }
                setNegativeButton(android.R.string.ok, AUSFindingsRetryListener)
            }.create().show()
        }
    }

    private fun showLoading() {
        // Closes any dialog the field already holds before replacing it.
        dismissLoading()
        loadingDialog = LoadingDialog.show(this, R.string.loading)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home item goes through onBackPressed, and the superclass result is still
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
