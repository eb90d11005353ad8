/*
 * Shows a progress chart while the activity runs a search or rate lock, then moves on to the
 * screen for the final status. The chart follows the activity's progress live data, and each
 * status from stateLiveData goes to PendingStatusObserver. For locked or pending results it first
 * waits for the loan record update; every status then reaches animateProgress. That method stops
 * following progress, fills the chart and navigates once the fill animation has had time to
 * finish. An IS_RATE_LOCK argument switches to rate-lock mode: no exit menu, back disabled,
 * different text, a hidden restart control, and restart ending the flow.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.ramijemli.percentagechartview.PercentageChartView
import com.ralmetia.ViewIds
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.appresources.R
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import io.reactivex.functions.Consumer

class OBPendingFragment : OBBaseFragment() {

    /**
     * Read from the arguments in onCreateView, before onViewCreated and the options menu use it.
     */
    private var rateLock: Boolean = false

    /**
     * The delay is the chart's animation duration plus 100 ms. For example, a 400 ms animation
     * navigates after 500 ms, so the full chart is seen before the screen changes.
     */
    private fun animateProgress(progress: LiveData<Float>, status: PendingStatus) {
        // Removes every progress observer bound to the view lifecycle, so later progress values
        // cannot pull the chart back below 100.
        progress.removeObservers(viewLifecycleOwner)
        requireView().findViewById<PercentageChartView>(ViewIds.ob_pending_progress).let {
            it.setProgress(100f, true)
        }

        // Delay the update to when the animation finishes
        Handler(Looper.getMainLooper()).postDelayed(
            Runnable {
                // Search and QuoteLoaded both open the quote, and MissingFields and ExtraInfo both
                // open the extra-info screen with their own field lists. Any other status only
                // fills the chart and stays here.
                when (status) {
                    is PendingStatus.Locked -> {
                        getOBActivity().navigateToLockedSuccess(status)
                    }
                    is PendingStatus.Pending -> {
                        getOBActivity().navigateToPendingSuccess()
                    }
                    is PendingStatus.RateLock -> {
                        getOBActivity().navigateToRateLockResult(status)
                    }
                    is PendingStatus.Search -> {
                        getOBActivity().navigateToQuoteFromSearch()
                    }
                    is PendingStatus.QuoteLoaded -> getOBActivity().navigateToQuoteFromSearch()
                    is PendingStatus.MissingFields -> getOBActivity().navigateToExtraInfo(status.missingLOSFields)
                    is PendingStatus.ExtraInfo -> {
                        getOBActivity().navigateToExtraInfo(status.extraInfo)
                    }
                    else -> {}
                }
            },
            requireView().findViewById<PercentageChartView>(ViewIds.ob_pending_progress).animationDuration.toLong() + 100
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Rate-lock mode gets no menu, so the exit action that finishes the activity is offered
        // only for a search.
        if (!rateLock) {
            inflater.inflate(R.menu.ob_initial_search_menu, menu)

            menu.findItem(R.id.exit_initial_search)?.also {
                it.actionView?.setOnClickListener {
                    getOBActivity().finish()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Missing arguments or a missing key count as a normal search.
        rateLock = arguments?.getBoolean("IS_RATE_LOCK") ?: false
        return inflater.inflate(R.layout.ob_pending_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true)

        requireView().findViewById<PercentageChartView>(ViewIds.ob_pending_progress).also {
            it.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.barlow_light)
            )
        }
        if (rateLock) {
            getOBActivity().setBackEnabled(false)
            requireView().findViewById<TextView>(ViewIds.ob_pending_text).also {
                it.setText(R.string.ob_requesting_rate_lock_label)
            }
            requireView().findViewById<android.widget.LinearLayout>(ViewIds.ob_pending_restart).also {
                ViewUtils.hide(it)
            }
        }

        val progress = getOBActivity().progressLiveData

        // Kept in a variable so the restart handler can attach this same observer again after
        // removing it.
        val progressObserver = object : Observer<Float> {
            override fun onChanged(t: Float) {
                requireView().findViewById<PercentageChartView>(ViewIds.ob_pending_progress).apply {
                    setProgress(t, true)
                }
            }
        }
        progress.observe(viewLifecycleOwner, progressObserver)

        // The status observer gets the progress data so that animateProgress can detach the chart
        // from it.
        getOBActivity().stateLiveData.observe(
            viewLifecycleOwner,
            PendingStatusObserver(this, progress)
        )

        requireView().findViewById<LinearLayout>(ViewIds.ob_pending_restart).also {
            it.setOnClickListener {
                // In rate-lock mode, restart ends the flow instead of searching again.
                if (rateLock) {
                    getOBActivity().finishFlow()
                    return@setOnClickListener
                }

                // Remove observers
                progress.removeObservers(viewLifecycleOwner)

                // The chart stops following progress while the activity cancels and restarts, and
                // then the same observer is attached again.
                getOBActivity().cancelAndRestart()

                progress.observe(viewLifecycleOwner, progressObserver)

                // A search starts only after the pricing form is delivered again after restart;
                // only the first delivery starts a search.
                getOBActivity().pricingLiveData.observe(
                    viewLifecycleOwner,
                    object : Observer<Form> {
                        // LiveData also hands over a value it already holds once the observer is
                        // active, so a form present at restart can start the search at once.
                        override fun onChanged(t: Form?) {
                            getOBActivity().pricingLiveData.removeObserver(this)
                            getOBActivity().startSearch()
                        }
                    })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Routes each status: locked and pending results wait for the loan record update first, and
     * everything else animates right away.
     */
    private class PendingStatusObserver(
        private val fragment: OBPendingFragment,
        private val data: LiveData<Float>
    ) : Observer<PendingStatus> {

        override fun onChanged(status: PendingStatus) {
            if (status is PendingStatus.Locked || status is PendingStatus.Pending) {

                fragment.requireView().findViewById<TextView>(ViewIds.ob_pending_text)
                    .setText(fragment.getString(R.string.updating_loan_record))

                // The subscription joins the fragment's disposables. Success and error both end in
                // animateProgress with the same status, the error path after a short toast.
                fragment.addDisposable(
                    fragment.getOBActivity().loanInfoObservable.subscribe(
                        RetrySuccessConsumer(this, status),
                        RetryErrorConsumer(this, status)
                    )
                )

            } else {
                fragment.animateProgress(data, status)
            }
        }

        private class RetrySuccessConsumer(
            private val observer: PendingStatusObserver,
            private val status: PendingStatus
        ) : Consumer<Loan3> {
            override fun accept(t: Loan3) {
                observer.fragment.animateProgress(observer.data, status)
            }
        }

        private class RetryErrorConsumer(
            private val observer: PendingStatusObserver,
            private val status: PendingStatus
        ) : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                UiUtils.toastShortResId(
                    observer.fragment.getOBActivity(),
                    R.string.error_updating_loan
                )
                observer.fragment.animateProgress(observer.data, status)
            }
        }
    }
}
