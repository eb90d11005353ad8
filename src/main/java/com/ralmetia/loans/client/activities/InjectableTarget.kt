/*
 * Shows one tab of the loan list, either loans or loan applications, according to the source
 * stored in its arguments by the Factory. The fragment observes the list, error and loading
 * streams of a view model shared with the activity. For each list it fills the matching adapter,
 * stops the swipe-refresh spinner and reports the item count to LoanListActivity. A
 * pull-to-refresh gesture and a "REFRESH_LOAN_LIST_FRAGMENT" event subscribed in onAttach both go
 * through refreshLoans, which checks connectivity first. Tapping an item opens a bottom sheet, and
 * errors are passed to the listener set by the pager adapter.
 */
package com.ralmetia.loans.client.activities

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.adapters.LoanAdapter
import com.ralmetia.loans.client.adapters.LoanAppAdapter
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.data.LoansMetaStore
import com.ralmetia.loans.client.dialogs.LoanAppBottomSheet
import com.ralmetia.loans.client.dialogs.LoanBottomSheet
import com.ralmetia.loans.client.loandetail.LoansViewModel
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanSource2
import com.ralmetia.loans.client.util.LoanFilterRepository
import com.ralmetia.loans.client.util.LoanFilterStore
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.util.UiUtils
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.isConnected
import javax.inject.Inject

class InjectableTarget : SNBaseFragment() {

    /**
     * Assigned in onCreateView from the arguments; because it is lateinit, reading it earlier
     * throws.
     */
    private lateinit var source: LoanSource2

    @Inject
    lateinit var loanService: LoanService

    @Inject
    lateinit var loanStorage: LoanAppsRepository

    @Inject
    lateinit var loanFiltersRepo: LoanFilterRepository

    @Inject
    lateinit var repository: LoanFilterStore

    @Inject
    lateinit var profileLoader: ProfileLoader

    @Inject
    lateinit var dataStore: SettingsStore

    @Inject
    lateinit var loansMetaStore: LoansMetaStore

    /**
     * Set by LoanTabsPagerAdapter.getItem; onError forwards only non-null errors to it.
     */
    private var onErrorCallback: ((e: Throwable) -> Unit)? = null
    private var onLoadingCallback: ((loading: Boolean) -> Unit)? = null

    /**
     * Scoped to the activity, so every tab shares one instance and each tab selects its own
     * streams by source.
     */
    private val viewModel: LoansViewModel by activityViewModels()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    fun setOnErrorListener(callback: ((e: Throwable) -> Unit)?) {
        onErrorCallback = callback
    }

    fun setOnLoadingListener(callback: ((loading: Boolean) -> Unit)?) {
        onLoadingCallback = callback
    }

    companion object Factory {

        /**
         * Stores the enum name rather than the enum so the source survives re-creation from
         * arguments; onCreateView turns it back with valueOf.
         */
        fun newInstance(source: LoanSource2): InjectableTarget {
            return InjectableTarget()
                .apply {
                    arguments = Bundle().apply { putString("LOANS_SOURCE", source.name) }
                }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as SNBaseActivity).subscribeToEvent("REFRESH_LOAN_LIST_FRAGMENT") {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT)?.isRefreshing =
                true
            refreshLoans()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without the argument, valueOf receives an empty string and throws
        // IllegalArgumentException, so instances must be built through newInstance.
        val source = arguments?.getString("LOANS_SOURCE") ?: ""
        this.source = LoanSource2.valueOf(source)

        return inflater.inflate(R.layout.loan_list_tab_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (source) {
            LoanSource2.LOANS -> {
                val adapter = LoanAdapter(requireContext())
                val recyclerView = view.findViewById<RecyclerView>(ViewIds.LOAN_LIST)

                setupRecyclerView(recyclerView, adapter)

                // The click subscription is tracked with addDisposable rather than kept in a
                // field.
                val subscription = adapter.clickStream
                        .subscribe { loan -> openLoan(loan) }
                addDisposable(subscription)

                // Each emission clears any spinner left by a refresh, replaces the adapter
                // contents and updates the tab count; the cast requires the host to be
                // LoanListActivity.
                viewModel.loans.observe(viewLifecycleOwner) { loans ->
                    if (view.findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT).isRefreshing) {
                        view.findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT).isRefreshing =
                            false
                    }

                    adapter.setLoans(loans)

                    (activity as LoanListActivity).updateTabSource(source, loans.size)
                }
            }

            LoanSource2.LOAN_APPS -> {
                val adapter = LoanAppAdapter(requireContext())
                val recyclerView = view.findViewById<RecyclerView>(ViewIds.LOAN_LIST)

                setupRecyclerView(recyclerView, adapter)

                val subscription = adapter.clickStream
                        .subscribe { loanApp -> openLoanApp(loanApp) }
                addDisposable(subscription)

                // Same flow as the loans branch, using the application list and adapter.
                viewModel.loanApps.observe(viewLifecycleOwner) { apps ->
                    if (view.findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT).isRefreshing) {
                        view.findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT).isRefreshing =
                            false
                    }

                    adapter.setLoanApps(apps)

                    (activity as LoanListActivity).updateTabSource(source, apps.size)
                }
            }
        }

        view.findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT).setOnRefreshListener {
            refreshLoans()
        }
        // onError also stops the spinner, so a failed refresh does not leave it spinning.
        viewModel.observeErrors(source).observe(viewLifecycleOwner, ::onError)

        // Hidden at first and then shown only while the loading stream for this source emits true.
        view.findViewById<CardView>(ViewIds.LOAN_LIST_PROGRESS).visibility = View.GONE
        viewModel.observeLoading(source).observe(viewLifecycleOwner) { isLoading ->
            try {
                view.findViewById<CardView>(ViewIds.LOAN_LIST_PROGRESS).apply {
                    visibility = if (isLoading) View.VISIBLE else View.GONE
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        logUtils.logEvent("LOAN_list_view")
    }

    private fun onError(e: Throwable?) {
        // requireView is safe here because onError is only reached from an observer bound to
        // viewLifecycleOwner.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT).isRefreshing = false
        e?.let { onErrorCallback?.invoke(e) }
    }

    private fun openLoan(loan: Loan3) {
        LoanBottomSheet.newInstance(parentFragmentManager, loan.loanInfo)
    }

    private fun openLoanApp(loanApp: LoanApp) {
        LoanAppBottomSheet.Factory.newInstance(parentFragmentManager, loanApp.loanInfo)
    }

    private fun refreshLoans() {
        // When the fragment has no context, nothing happens and any spinner that was started stays
        // on.
        context?.let { context ->
            if (context.isConnected) {
                // Filters are refreshed together with the list; the subscription has no handlers
                // and is only tracked for disposal.
                addDisposable(loanFiltersRepo.refreshFilters().subscribe())
                viewModel.refresh(source, true)
            } else {
                // When offline, the spinner is stopped at once and a short toast explains why
                // nothing is loaded.
                view?.findViewById<SwipeRefreshLayout>(ViewIds.SWIPE_REFRESH_LAYOUT)?.isRefreshing =
                    false
                UiUtils.toastShortText(context, context.notConnectedMessage)
            }
        }
    }

    private fun setupRecyclerView(
        recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    ) {
        // Each list gets its own vertical LinearLayoutManager built from the RecyclerView's
        // context.
        val mLayoutManager = with(recyclerView.context) {
            LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        }
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter
    }
}
