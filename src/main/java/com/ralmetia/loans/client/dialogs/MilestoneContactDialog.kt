/*
 * Shows a bottom sheet that lists the milestone events of one loan, fetched from a remote service.
 * The loan id travels in the fragment arguments that newInstance sets. onViewCreated injects the
 * service client and prepares the list. Each onResume starts a fresh request, and onPause cancels
 * it. Both the result and the error handler hide the progress bar and drive one shared error text
 * view.
 */
package com.ralmetia.loans.client.dialogs

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.inflateLayout
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.adapters.EventAdapter
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.RemoteLoanMilestoneEventsResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MilestoneContactDialog : BottomSheetDialogFragment() {

    /**
     * Must be set before loadEvents runs. injectDependencies asks the app component to inject this
     * fragment, and reading an unset lateinit throws.
     */
    lateinit var snServiceProvider: ServiceClients
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Holds the subscription of the current request. It is disposed before a new request starts
     * and on pause, so at most one request is live at a time.
     */
    private var eventsDisposable: Disposable? = null

    companion object Factory {
        /**
         * Stores the id under the key "abstract_loan_id", which loadEvents reads back, so both
         * places must use the same key.
         */
        fun newInstance(loanID: LoanId): MilestoneContactDialog {
            val args = Bundle()
            val fragment = MilestoneContactDialog()
            args.putParcelable("abstract_loan_id", loanID)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs from onViewCreated, which comes before onResume, so snServiceProvider is ready by the
     * time loadEvents calls it.
     */
    private fun initialize() {
        injectDependencies()
        setupEventList()
    }

    private fun injectDependencies() {
        GlobalApplication.appComponent.inject(this)
    }

    private fun setupEventList() {
        val eventList = requireView().findViewById<RecyclerView>(
            ViewIds.milestone_event_list
        )
        // Only the layout manager is set here; the adapter is attached later, when a response
        // arrives.
        eventList.setLayoutManager(LinearLayoutManager(activity))
    }

    private fun loadEvents() {
        requireView().findViewById<ContentLoadingProgressBar>(
            ViewIds.loading_progress
        ).show()
        // Without arguments, as when the fragment is not built through newInstance, no request is
        // made and the progress bar stays shown.
        val argument = arguments
        if (argument != null) {
            // The non-null assertion and the cast throw if the key is missing or holds another
            // Parcelable type.
            val loanId = argument.getParcelable<Parcelable>(
                "abstract_loan_id"
            )!! as LoanId
            // Drops any earlier request so that two responses cannot both update the views.
            eventsDisposable?.dispose()
            eventsDisposable = snServiceProvider.service
                .getLoanMilestoneEvents(loanId.id, loanId.loanSource.key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ getMilestoneEventsResponse: RemoteLoanMilestoneEventsResponse
                    ->
                    requireView().findViewById<ContentLoadingProgressBar>(
                        ViewIds.loading_progress
                    ).hide()
                    // The adapter needs a context. When no activity is attached, the list is left
                    // as it was, but the empty check below still runs.
                    val activity = activity
                    if (activity != null) {
                        val eventList = requireView().findViewById<RecyclerView>(
                            ViewIds.milestone_event_list
                        )
                        eventList.setAdapter(
                            EventAdapter(
                                activity.applicationContext,
                                getMilestoneEventsResponse.getEvents()
                            )
                        )
                    }
                    // An empty event list shows the no-information message, while a non-empty one
                    // hides any message left from an earlier load.
                    if (getMilestoneEventsResponse.getEvents().isEmpty()) {
                        requireView().findViewById<TextView>(
                            ViewIds.error_text
                        ).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(
                            ViewIds.error_text
                        ).setText(
                            getString(
                                R.string.loan_details_milestones_events_no_associate_information_found
                            )
                        )
                    } else {
                        requireView().findViewById<TextView>(
                            ViewIds.error_text
                        ).setVisibility(View.GONE)
                    }
                }) { throwable: Throwable? ->
                    requireView().findViewById<ContentLoadingProgressBar>(
                        ViewIds.loading_progress
                    ).hide()
                    // The error path reuses the same text view with a different message.
                    requireView().findViewById<TextView>(
                        ViewIds.error_text
                    ).setText(
                        getString(
                            R.string.loan_details_milestones_events_error_loading_associates
                        )
                    )
                    requireView().findViewById<TextView>(
                        ViewIds.error_text
                    ).setVisibility(View.VISIBLE)
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val activity = activity
        // Inflates through the activity's inflateLayout extension rather than the given inflater;
        // with no activity attached, no view is created.
        return if (activity != null) activity.inflateLayout(
            R.layout.fragment_loan_milestone_contact_dialog
        ) else null
    }

    override fun onResume() {
        super.onResume()
        // Refetches every time the sheet resumes, so coming back to it reloads the list.
        loadEvents()
    }

    override fun onPause() {
        // Cancels an in-flight request so its callbacks, which call requireView, do not run while
        // paused.
        eventsDisposable?.dispose()
        eventsDisposable = null
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
