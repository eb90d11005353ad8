/*
 * Shows a loan's appraisal history in an expandable list and opens an appraisal's document in the
 * PDF viewer when its row is tapped. onCreate reads the loan id from the intent, highlights a
 * bottom-nav tab by user role and calls setupViews. setupViews attaches the adapter, click
 * handling and pull-to-refresh before the first fetchAppraisals. Each fetch loads the loan through
 * LoanService and hands it to the adapter held by the list view, so that adapter must be attached
 * before any fetch runs.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ExpandableListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.initBottomNav
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.adapters.AppraisalHistoryAdapter
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.pdf.PdfViewerActivity
import javax.inject.Inject

class AppraisalsActivity : SNBaseActivity() {

    /**
     * Read once in onCreate from the "abstract_loan_id" extra; it stays null when the extra is
     * absent and is passed unchanged to every loadLoan call.
     */
    private var abstractLoanId: LoanId? = null

    @Inject
    lateinit var dataSource: SettingsStore

    @Inject
    lateinit var loanUtils: LoanService

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectAppraisalsActivity(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.appraisal_details)
        abstractLoanId = intent.getParcelableExtra<LoanId>("abstract_loan_id")

        // Servicers get the loans tab highlighted, everyone else the my-loan tab.
        if(userPermissions.isServicer) {
            this.initBottomNav(R.id.loansBtn, R.id.loansBtnTxt)
        } else {
            // my-loan
            this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)
        }

        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Applied again so the fade is also used when the activity comes back to the front.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    private fun setupViews() {
        val appraisalListView: ExpandableListView = findViewById(ViewIds.appraisal_event_list)

        appraisalListView.setAdapter(AppraisalHistoryAdapter(this, loanUtils))
        appraisalListView.setGroupIndicator(null)
        appraisalListView.setOnChildClickListener { parent, view, groupPosition, childPosition, v ->
            val listAdapter = parent.expandableListAdapter as AppraisalHistoryAdapter
            // The row is marked read before its data is fetched, whether or not a document then
            // opens.
            listAdapter.markChildRead(groupPosition, childPosition)
            val appraisalHistoryUi = listAdapter.getChild(groupPosition, childPosition)

            // Only appraisals with a usable document link open the PDF viewer
            if(appraisalHistoryUi != null && !appraisalHistoryUi.imageUrl.isNullOrEmpty() && !appraisalHistoryUi.imageUrl!!.contains("null", ignoreCase = true)) {
                val pdfIntent = Intent(this, PdfViewerActivity::class.java)
                // The viewer URL is built from the appraisal id; imageUrl only decides whether the
                // row may open it.
                pdfIntent.putExtra("URL_EXTRA", "/app_api/v1/view_doc/appraisal/" + appraisalHistoryUi.id)
                startActivity(pdfIntent)
                // Returning true tells the list the tap was handled; false leaves the default
                // child-click handling.
                return@setOnChildClickListener true
            }
            return@setOnChildClickListener false
        }

        val ptrLayout: SwipeRefreshLayout = findViewById(ViewIds.appraisal_refresh_layout)
        RefreshUtils.setup(ptrLayout)
        ptrLayout.setOnRefreshListener {
            fetchAppraisals(true)
        }

        // The first load passes hardReload as false; only a pull-to-refresh passes true.
        fetchAppraisals(false)
    }

    private fun fetchAppraisals(hardReload: Boolean) {
        // The subscription goes through addDisposable, and all three handlers (loaded value,
        // error, completion) stop the refresh spinner, so it never stays spinning.
        addDisposable(loanUtils.loadLoan(abstractLoanId, hardReload)
            .subscribe({ loan3 ->
                val expandableList: ExpandableListView = findViewById(ViewIds.appraisal_event_list)
                // The adapter is taken from the list view, so this cast depends on setupViews
                // having set an AppraisalHistoryAdapter first.
                val listAdapter = expandableList.expandableListAdapter as AppraisalHistoryAdapter
                listAdapter.setLoan(loan3)
                val ptrLayout: SwipeRefreshLayout? = findViewById(ViewIds.appraisal_refresh_layout)
                if(ptrLayout != null) {
                    ptrLayout.isRefreshing = false
                }
            }, {
                val ptrLayout: SwipeRefreshLayout? = findViewById(ViewIds.appraisal_refresh_layout)
                if(ptrLayout != null) {
                    ptrLayout.isRefreshing = false
                }
                reportError(it)
            }, {
                val ptrLayout: SwipeRefreshLayout? = findViewById(ViewIds.appraisal_refresh_layout)
                if(ptrLayout != null) {
                    ptrLayout.isRefreshing = false
                }
            })
        )
    }
}
