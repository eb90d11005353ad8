/*
 * Shows the milestones of one loan in a list with pull-to-refresh. setupViews reads the LoanId
 * from the intent and, only when it is present, sets up the bottom nav, toolbar, list, analytics
 * events and the first load. loadProgress asks LoanService for the loan, passes it to
 * MilestoneAdapter, and stops the spinner on success or failure. refresh() from ActivityCallbacks
 * reruns the same load. In the toolbar, the milestone click opens MilestoneContactDialog, and for
 * users with hasMyLoanAccess the options button opens LoanBottomSheet.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.applyStyle
import com.ralmetia.util.initBottomNav
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.adapters.MilestoneAdapter
import com.ralmetia.loans.client.dialogs.LoanBottomSheet
import com.ralmetia.loans.client.dialogs.MilestoneContactDialog
import com.ralmetia.loans.client.model.Loan
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanService
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_loan_progress.*

class LoanProgressActivity : SNBaseActivity(), ActivityCallbacks {

    @Inject
    lateinit var loanUtils: LoanService

    @Inject
    lateinit var serviceClients: ServiceClients

    // Assigned only in setupViews when the extra is present; loadProgress and both dialogs read
    // it, and reading it before that assignment throws.
    private lateinit var loanID: LoanId

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectLoanProgressActivity(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.activity_loan_progress)
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    // Entry point for ActivityCallbacks; it forwards the flag to the same load used by onCreate
    // and the swipe gesture.
    override fun refresh(forceReload: Boolean) {
        loadProgress(forceReload)
    }

    private fun setupViews() {
        val loanId = intent.getParcelableExtra<LoanId>("abstract_loan_id")
        // Without the extra nothing is set up or loaded, and loanID stays unassigned.
        if (loanId != null) {
            this.loanID = loanId
            // hasMyLoanAccess decides both the highlighted tab and whether the toolbar gets an
            // options button.
            val isRepeat = userPermissions.hasMyLoanAccess
            if (isRepeat) {
                this.initBottomNav(R.id.loansBtn, R.id.loansBtnTxt)
            } else {
                this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)
            }

            createRouter().apply {
                setBackClickToFinish()
                setTitle(R.string.loan_progress)
                setMilestoneClickListener(createMilestoneClickListener())
                // Passing null leaves users without hasMyLoanAccess with no options action.
                setOptionsClickListener(if (isRepeat) View.OnClickListener { showMilestoneDialog() } else null)
                applyToolbar()
            }
            swipe_container.applyStyle()
            swipe_container.setOnRefreshListener { loadProgress(true) }
            loan_milestone_list.layoutManager = LinearLayoutManager(this)
            loan_milestone_list.adapter = MilestoneAdapter()
            // Both events are logged on every onCreate that finds a LoanId, including recreation
            // of the activity.
            logUtils.logEvent("my_loan_progress_displayed")
            logUtils.logEvent("LOAN_progress_view")

            loadProgress(false)

        }
    }

    private fun loadProgress(forceReload: Boolean) {
        // The subscription is handed to addDisposable, which ties it to the activity's lifecycle.
        addDisposable(loanUtils
            .loadLoan(loanID, forceReload)
            .subscribe(
                { loan ->
                    bindMilestones(loan)
                    // The spinner stops only after the milestones are bound.
                    swipe_container.isRefreshing = false
                },
                {
                    swipe_container.isRefreshing = false
                    // The spinner stops before the error is handled, so a failed refresh does not
                    // keep it spinning.
                    handleLoadError(it)
                })
        )
    }

    private fun showMilestoneDialog() {
        // Shows the bottom sheet for this loan with false as its third argument.
        LoanBottomSheet.newInstance(supportFragmentManager, loanID, false)
    }

    private fun bindMilestones(loan: Loan) {
        // If the list holds anything other than a MilestoneAdapter, the cast yields null and the
        // loan is not shown.
        val adapter = loan_milestone_list.adapter as? MilestoneAdapter
        adapter?.setLoan(loan)
    }

    private fun createMilestoneClickListener(): View.OnClickListener {
        // A new dialog is created on every click and shown under a fixed tag.
        return View.OnClickListener {
            MilestoneContactDialog.newInstance(loanID)
                .show(supportFragmentManager, "Loan Milestone Event Bottom Dialog")
        }
    }
}
