/*
 * Lists the credit reports of one loan and lets the user open a report as a PDF or, when allowed,
 * order a new one. onCreate reads the loan id and an ALLOW_ORDER flag from the intent and uses the
 * flag for both the toolbar's order menu and the adapter. It then loads the list through
 * refreshList, which also serves the pull-to-refresh gesture. Loading runs
 * CreditOrderFlow.fetchCreditReports on an IO thread and hands the result to update or handleError
 * on the main thread; both of these stop the refresh spinner. Opening a report requires a
 * passcode; otherwise a dialog using DismissClickListener explains why.
 */
package com.ralmetia.credit.controllers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.AuthHelper
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.nav.ToolbarConfigurator
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.isConnected
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.credit.flow.CreditOrderFlow
import com.ralmetia.credit.CreditReport
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.pdf.PdfViewerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CreditReportsActivity : SNBaseActivity() {

    @Inject
    lateinit var dataStore: SettingsStore
    @Inject
    lateinit var creditUtils: CreditOrderFlow
    @Inject
    lateinit var loanService: LoanService
    @Inject
    lateinit var passcodeUtils: AuthHelper

    lateinit var loanID: LoanId
    /**
     * Set in onCreate after the loan id check; used by update and the row click handler.
     */
    internal lateinit var adapter: CreditReportAdapter

    override fun inject(appComponent: ScreenInjector) = appComponent.injectCreditReportsActivity(this)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.credit_reports_details)
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Servicers and other users get different bottom navigation buttons highlighted for this
        // same screen.
        if (userPermissions.isServicer) {
            this.initBottomNav(R.id.loansBtn, R.id.loansBtnTxt)
        } else {
            this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)
        }
        val allowOrder = intent.getBooleanExtra("ALLOW_ORDER", false)
        // A missing loan id ends setup here: the bottom navigation is already set, but the
        // toolbar, adapter, refresh listener and first load are not.
        loanID = intent.getParcelableExtra<LoanId>("abstract_loan_id") ?: return

        val ab: ToolbarConfigurator = createRouter()
        ab.setBackClickToFinish()
        ab.setTitleRes(R.string.credit_label)
        // The options click opens the order menu only when the caller passed ALLOW_ORDER;
        // otherwise null is passed as the listener.
        ab.setOptionsClickListener(if (allowOrder) View.OnClickListener { showOrderMenu(it) } else null)
        ab.applyToolbar()

        val inflater = LayoutInflater.from(this)
        adapter = CreditReportAdapter(inflater, allowOrder)
        // Order taps inside the list take the same orderNew path as the toolbar menu.
        adapter.onOrderClick = ::orderNew
        val listView = findViewById<ListView>(ViewIds.credit_report_list)
        listView.adapter = adapter
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, listItemView: View, index: Int, id: Long) {
                val report = adapter.getItem(index)
                // A null item or a row without a viewable report ignores the tap; a viewable row
                // is marked activated before the report opens.
                if (report?.hasViewableReport == true) {
                    listItemView.isActivated = true
                    openReport(report)
                }
            }
        }

        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).let {
            RefreshUtils.setup(it)
            it.setOnRefreshListener(::refreshList)
        }
        // Loads once on creation; after that, loads come only from the swipe gesture.
        refreshList()
        logUtils.logEvent("LOAN_view_credit_reports")
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the fade so that returning to this screen animates the same way as opening it.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    private fun openReport(report: CreditReport) {
        // Reports open only when a passcode exists; without one, the user gets a dialog asking to
        // create it first and nothing opens.
        if (passcodeUtils.hasPasscode) {
            logUtils.logEvent("CREDIT_report_view_pdf")
            val intent = Intent(this, PdfViewerActivity::class.java)
            // A relative path built from the report guid is passed, for example guid abc gives
            // /app_api/v1/view_doc/credit_report/abc; PdfViewerActivity receives it under
            // URL_EXTRA.
            val url = "/app_api/v1/view_doc/credit_report/${report.guid}"
            intent.putExtra("URL_EXTRA", url)
            startActivity(intent)
        } else {
            AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.sorry))
                setMessage(getString(R.string.create_passcode_first))
                setPositiveButton(R.string.basic_ok, DismissClickListener)
                create()
                show()
            }
        }
    }

    private fun showOrderMenu(popupV: View) {
        val popup = PopupMenu(this, popupV)
        // 11 is the id of the "order credit" menu item
        popup.menu.add(0, 11, 0, getString(R.string.order_credit))
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == 11) {
                    orderNew()
                }
                // Returning true marks every click as handled, including any id other than 11.
                return true
            }
        })
        popup.show()
    }

    /**
     * Each call logs the event and starts a new order screen for the current loan, leaving this
     * screen open underneath.
     */
    private fun orderNew() {
        logUtils.logEvent("CREDIT_order_from_reports")
        val intent = Intent(this, CreditOrderActivity::class.java)
        intent.putExtra("abstract_loan_id", loanID)
        startActivity(intent)
    }

    private fun refreshList() {
        // With no connection only a message is shown and any spinner a pull started is turned
        // off.
        if (!this.isConnected) {
            findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
            UiUtils.showMessage(this, getString(R.string.not_connected))
        } else {
            // The spinner is turned on here as well as by the gesture, so the first load from
            // onCreate also shows it. Every call adds a new subscription through addDisposable.
            findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = true
            addDisposable(
                creditUtils.fetchCreditReports(loanID)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(::update, ::handleError)
            )
        }
    }

    /**
     * Hands the fetched list, even an empty one, to the adapter and stops the spinner.
     */
    private fun update(reports: List<CreditReport>) {
        adapter.setItems(reports)
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
    }

    /**
     * Failures are printed, logged and shown as a generic long toast; the adapter is not touched,
     * so the list keeps what it showed before.
     */
    private fun handleError(e: Throwable) {
        e.printStackTrace()
        logUtils.logError(e)
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
        UiUtils.toastLongText(this, getString(R.string.an_error_occurred))
    }

}
