/*
 * Shows the Desktop Underwriter status screen for a loan, switching one layout between a waiting
 * state, a submitted-summary state and a not-run zero state. onCreate shows progress, calls
 * refreshLoan and registers bindStatus and bindDUSummary through observeMessages and
 * observeFindings, which are inherited from AusPollActivity. The summary binder and the drawing
 * branches of bindStatus each hide progress, call resetHeader and set the visibility of the same
 * four containers, so whichever ran last decides what shows. Tapping the summary card opens
 * AUSFindingsActivity with the loan guid and the canRequestDu flag.
 */
package com.ralmetia.underwriting.views

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.dpToPx
import com.ralmetia.common.util.hide
import com.ralmetia.util.resolveViewResourceString
import com.ralmetia.common.util.setPadding
import com.ralmetia.common.util.show
import com.ralmetia.nav.AppLogger
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.snui.util.ButtonStyle
import com.ralmetia.underwriting.controllers.AUSViewModel.AusState
import com.ralmetia.illustration.setThemedGraphic
import com.ralmetia.illustration.themeIllustration
import com.ralmetia.underwriting.UnderwritingSummary
import com.ralmetia.underwriting.Detail.Recommendation.RecommendationType
import kotlinx.android.synthetic.main.aus_activity.*
import kotlinx.android.synthetic.main.aus_activity.view.*

class AUSActivity : AusPollActivity() {
    lateinit var appLogger: AppLogger

    // Taken from the CAN_REQUEST_DU extra, false when absent, and used here only to pass on to the
    // findings screen in openFindings.
    private var canRequestDu: Boolean = false

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectAUSActivity(this)
    }

    // setContentView must come before any synthetic view access below; the progress shown here
    // stays until a binder calls hideProgress.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aus_activity)
        createRouter().apply {
            setBackClickToFinish()
            applyToolbar()
        }
        canRequestDu = intent.getBooleanExtra("CAN_REQUEST_DU", false)

        showProgress()
        refreshLoan()
        observeMessages(::bindStatus)
        observeFindings(::bindDUSummary)
    }

    // Draws the submitted state: the primary button becomes an inverted run-again button that
    // opens showChickenOutDialog, and the summary card opens the findings screen.
    private fun bindDUSummary(summary: UnderwritingSummary.DUSummary) {
        resetHeader()
        hideProgress()
        btn_primary.apply {
            setText(getString(R.string.aus_run_again))
            setSnuiButtonStyle(ButtonStyle.INVERTED)
            setOnClickListener { showChickenOutDialog() }
        }
        aus_ll_waiting_for_aus.hide()
        aus_ll_run_aus.hide()
        aus_ll_submitted.show()
        du_summary_ll.show()

        // Null fields fall back: the submission date to the not-run text, the loan type to the
        // loan-amount label, and each figure to "-".
        aus_submission_date_text.text =
            summary.submissionDate ?: getString(R.string.aus_not_run_yet)
        du_summary_ll.setOnClickListener { openFindings() }

        loan_type_label.text =
            summary.loanType ?: getString(R.string.aus_loan_amount)
        loan_amount_text.text =
            summary.loanAmount ?: "-"
        ltv_text.text = summary.ltv ?: "-"
        note_rate_text.text = summary.noteRate ?: "-"
        housing_expense_text.text = summary.housingExpense ?: "-"
        dti_text.text = summary.dti ?: "-"

        // Recommendations
        du_summary_ll2?.run {
            // The graphic flag is true only for APPROVE_ELIGIBLE; a null recommendation or any
            // other type passes false.
            findings_graphic.setThemedGraphic(
                context,
                summary.recommendation?.type == RecommendationType.APPROVE_ELIGIBLE
            )
            // A null type or any unlisted type falls to the empty else, leaving the assessment
            // texts and the mortgage insurance row as an earlier bind set them.
            when (summary.recommendation?.type) {
                RecommendationType.APPROVE_ELIGIBLE, RecommendationType.APPROVE_INELIGIBLE -> {
                    // first() and last() read the two ends of each list, so a one-element list
                    // shows the same entry twice; the lists must be null or non-empty, because
                    // both calls throw on an empty list. this@run passes the recommendations view,
                    // not the activity.
                    first_assessment.apply {
                        text =
                            resolveViewResourceString(summary.recommendation?.assessments?.first(), this@run)
                    }
                    first_assessment_label.apply {
                        text = resolveViewResourceString(summary.recommendation?.labels?.first(), this@run)
                    }
                    second_assessment.apply {
                        text =
                            resolveViewResourceString(summary.recommendation?.assessments?.last(), this@run)
                    }
                    second_assessment_label.apply {
                        text = resolveViewResourceString(summary.recommendation?.labels?.last(), this@run)
                    }
                    du_summary_mortgage_insurance_recommendation_ll.show()
                }
                // These types fill one assessment and hide the mortgage insurance row; the approve
                // branch shows that row again for a later approve summary.
                RecommendationType.REFER_WITH_CAUTION,
                RecommendationType.OUT_OF_SCOPE -> {
                    first_assessment.apply {
                        text =
                            resolveViewResourceString(summary.recommendation?.assessments?.first(), this@run)
                    }
                    first_assessment_label.apply {
                        text = resolveViewResourceString(summary.recommendation?.labels?.first(), this@run)
                    }
                    du_summary_mortgage_insurance_recommendation_ll.hide()
                }
                else -> {
                }
            }
            // Runs after every branch, including the empty else, so the padding is applied on each
            // bind.
            setPadding(dpToPx(16f, context.resources))
        }
    }

    // Dispatches on the latest state: Running draws the waiting state and calls schedulePoll,
    // Finished calls resubmitAus, AUS_SUMMARY_ERROR shows an error dialog, and any other state
    // draws the not-run state.
    private fun bindStatus(status: AusState) {
        if (status is AusState.Running) {
            resetHeader()
            hideProgress()
            btn_primary.apply {
                setText(getString(R.string.aus_requested))
                setSnuiButtonStyle(ButtonStyle.DISABLED)
                // Clearing the listener stops a click handler left from an earlier state from
                // firing while the request is running.
                setOnClickListener(null)
            }
            aus_submission_date_text.text = getString(R.string.aus_requested)
            aus_ll_waiting_for_aus.show()
            aus_ll_run_aus.hide()
            aus_ll_submitted.hide()
            du_summary_ll.hide()
            schedulePoll()
        } else if (status is AusState.Finished) {
            resubmitAus()
        } else if (status is AusState.AUS_SUMMARY_ERROR) {
            hideProgress()
            AlertDialog.Builder(this).apply {
                setTitle(R.string.err)
                // A null msg falls back to the generic something-went-wrong text.
                setMessage(status.msg ?: getString(R.string.something_went_wrong))
                // The OK button only dismisses, and both the dismiss and cancel listeners call
                // finish, so any way of closing this dialog ends the activity.
                setPositiveButton(
                    R.string.basic_ok,
                    AUSActivityDismissListener
                )
                setOnCancelListener { finish() }
                setOnDismissListener { finish() }
                create()
                show()
            }
        } else {
            // Fallback for every other state: draws the not-run state with an enabled run button
            // that opens showChickenOutDialog, the same handler the summary's run-again button
            // uses.
            resetHeader()
            hideProgress()
            btn_primary.apply {
                setOnClickListener { showChickenOutDialog() }
            }
            aus_submission_date_text.text = getString(R.string.aus_not_run_yet)
            aus_ll_waiting_for_aus.hide()
            btn_primary.apply {
                setText(getString(R.string.aus_run_du))
                setSnuiButtonStyle(ButtonStyle.ENABLED)
            }
            aus_ll_run_aus.show()
            aus_ll_submitted.hide()
            du_summary_ll.hide()
            aus_zero_state_illustration.also {
                it.themeIllustration(
                    this,
                    R.drawable.sn_illustration_check_with_pencil
                )
            }
        }
    }

    // AUS_TYPE is fixed to DESKTOP_UNDERWRITER. AUSFindingsActivity reads CAN_REQUEST_DU to choose
    // between requesting findings and showing its not-available dialog.
    private fun openFindings() {
        val intent = Intent(this, AUSFindingsActivity::class.java).apply {
            putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER")
            putExtra("LOAN_GUID", loanGuid)
            putExtra("CAN_REQUEST_DU", canRequestDu)
        }
        startActivity(intent)
    }

    // Shows the header card and titles it with the Desktop Underwriter name
    private fun resetHeader() {
        // Called by the summary binder and by the drawing branches of bindStatus, but not by the
        // error branch.
        tpo_details_cv.apply { show() }
        aus_name_text.apply {
            text = getString(R.string.aus_desktop_underwriter)
        }
    }
}
