/*
 * Shows the log entries of one loan application as a vertical list with pull-to-refresh. onCreate
 * installs a HistoryAdapter and layout manager, wires the swipe gesture to loadHistory(true), and
 * then calls loadHistory(false) for the first load. loadHistory reads the LoanId from the intent
 * and asks the repository for the application. It delivers the result on the main thread to
 * bindToResponse, which hands the logs to the adapter. repo must already be injected through
 * inject() when onCreate triggers that first load.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.StringUtils
import com.ralmetia.common.util.applyStyle
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanAppLog
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.resources.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.loan_app_history.*
import kotlinx.android.synthetic.main.loan_app_history_item.view.*

class LoanAppHistoryActivity : SNBaseActivity() {
    // Filled in by inject() through the ScreenInjector; loadHistory reads it, so it must be set
    // before the first load.
    @Inject
    lateinit var repo: LoanAppsRepository

    private fun loadHistory(forceReload: Boolean) {
        // Same "abstract_loan_id" extra the other loan screens in this package read; a missing
        // extra gives null, which is passed on to the repository unchanged.
        val loanID = intent.getParcelableExtra<LoanId>("abstract_loan_id")
        // forceReload is false for the load from onCreate and true for a pull-to-refresh.
        val result = repo.getLoanApp(loanID, forceReload)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnError { swipe_container.isRefreshing = false }
        // Both the error and completion callbacks go to handleLoadError, and the subscription is
        // passed to addDisposable, so it ends with the screen.
        addDisposable(result.subscribe(::bindToResponse, ::handleLoadError, ::handleLoadError))
    }

    // Replaces the whole list with the application's logs each time a load succeeds.
    private fun bindToResponse(loanApp: LoanApp) {
        // The spinner is stopped here on success; a failed load stops it in loadHistory.
        swipe_container.isRefreshing = false
        // If the list holds anything other than a HistoryAdapter, the cast yields null and the
        // logs are not shown.
        val adapter = history_list.adapter as? HistoryAdapter
        adapter?.setItems(loanApp.logs)
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectLoanAppHistoryActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loan_app_history)

        val router = createRouter()
        router.setBackClickToFinish()
        router.applyToolbar()

        // The adapter is set before the first load so that bindToResponse finds it when the result
        // arrives.
        history_list.adapter = HistoryAdapter(LayoutInflater.from(this))
        history_list.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        swipe_container.applyStyle()
        swipe_container.setOnRefreshListener { loadHistory(true) }

        // The first load lets the repository decide whether to reload; only the swipe gesture
        // passes true.
        loadHistory(false)
    }

    class HistoryViewHolder(private val mainView: View) : RecyclerView.ViewHolder(mainView) {
        fun bind(item: LoanAppLog) {
            mainView.label.text = item.label
            // The creation time is formatted by StringUtils.getDateTypeName rather than shown raw.
            mainView.date.text = StringUtils.getDateTypeName(item.createdAt)
        }
    }

    class HistoryAdapter(private val inf: LayoutInflater) : RecyclerView.Adapter<HistoryViewHolder>() {
        /**
         * Starts empty, so the list shows zero rows until setItems is first called.
         */
        private var items: List<LoanAppLog> = emptyList()

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) = holder.bind(items[position])
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            val view = inf.inflate(R.layout.loan_app_history_item, parent, false)
            return HistoryViewHolder(view)
        }

        /**
         * Keeps the given list as is and redraws every row, with no item-level diffing.
         */
        fun setItems(newItems: List<LoanAppLog>) {
            items = newItems
            notifyDataSetChanged()
        }
    }
}
