/*
 * Shows the CRM sync status and lets the user start a sync, then polls until the sync ends.
 * Statuses arrive through the view model's crmSyncStatus observer, which hands the first one to
 * syncCallback and passes each one to renderStatus. A tap on the sync button switches to the
 * syncing display and fetches the profile on an IO thread; on success it asks the view model to
 * poll. renderStatus re-polls every five seconds through mainHandler while the state stays SYNCING
 * and the deadline has not passed. The syncing flag blocks repeated taps and tells onStart and
 * onStop whether to resume or cancel polling.
 */
package com.ralmetia.contacts.views

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.ralmetia.ViewIds
import com.ralmetia.contacts.controllers.CrmViewModel
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.hide
import com.ralmetia.util.resolveResourceString
import com.ralmetia.common.util.show
import com.ralmetia.common.util.toDisplayString
import com.ralmetia.util.valueOrDefault
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.contacts.SyncState
import com.ralmetia.contacts.SyncStatus
import com.ralmetia.contacts.VendorType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CrmSyncFragment : SNBaseFragment(){

    @Inject
    lateinit var repository: SettingsStore
    val viewModel: CrmViewModel by viewModels()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * True from showSyncing until finishSync or until a fetch fails or completes empty.
     */
    private var syncing = false
    /**
     * Makes syncCallback fire only for the first status this fragment instance observes.
     */
    private var statusReceived = false
    var syncCallback: ((SyncStatus) -> Unit)? = null
    // Deadline after which polling for a started sync stops.
    private var syncStartTime: Long = 0L

    /**
     * Ends the syncing display by reversing the icon and progress visibility that showSyncing set.
     * It asks the host activity, if it is an SNBaseActivity, to broadcast a contacts refresh, then
     * clears syncing.
     */
    private fun finishSync() {
        requireView().findViewById<ImageView>(ViewIds.crm_sync_icon).hide()
        requireView().findViewById<SNProgressBar>(ViewIds.crm_sync_progress).show()
        (requireActivity() as? SNBaseActivity)?.sendLocalBroadcast("REFRESH_CONTACTS_FRAGMENT")
        syncing = false
    }

    private fun showSyncing(){
        requireView().findViewById<ImageView>(ViewIds.crm_sync_icon).show()
        requireView().findViewById<SNProgressBar>(ViewIds.crm_sync_progress).hide()
        requireView().findViewById<TextView>(ViewIds.crm_sync_label).text = getString(
            R.string.crm_syncing, viewModel.crmSyncStatus.getValue()?.crmType?.label?.resolveResourceString(requireContext())?:getString(R.string.crm_default)
        )
        // Deadline is now plus 300000 ms, which is five minutes.
        syncStartTime = System.currentTimeMillis() + (1 * 60000 * 5)
        syncing = true
    }

    /**
     * Posted by renderStatus to poll again after a delay, and removed in onStop.
     */
    private val refreshRunnable = Runnable {
        viewModel.pollCrmSyncStatus()
    }

    private fun renderStatus(crmSyncStatus: SyncStatus) {
        // Statuses that arrive while the fragment is below STARTED are dropped, so no view is
        // touched and no poll is scheduled then.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        val labelId = when (crmSyncStatus.syncState) {
            SyncState.ERROR -> R.string.crm_error
            SyncState.SYNCING -> R.string.crm_syncing
            else -> R.string.crm_synced
        }
        requireView().findViewById<TextView>(ViewIds.crm_sync_label).text = getString(
            labelId,
            crmSyncStatus.crmType.label?.resolveResourceString(requireContext()) ?: ""
        )
        // An error state shows a could-not-sync message in place of the date. Any other state
        // shows the last sync date, with the never string as the default.
        requireView().findViewById<TextView>(ViewIds.crm_sync_date).text =
            when (crmSyncStatus.syncState) {
                SyncState.ERROR -> getString(R.string.crm_could_not_sync)
                else -> crmSyncStatus.lastSyncDate?.toDisplayString()
                    .valueOrDefault { getString(R.string.never) }
            }
        requireView().findViewById<ImageView>(ViewIds.crm_sync_vendor_icon).setImageDrawable(
            when (crmSyncStatus.crmType) {
                VendorType.TOTAL_EXPERT -> requireContext().getDrawable(R.drawable.total_expert_logo)
                VendorType.SUREFIRE -> requireContext().getDrawable(R.drawable.surefire_icon)
                else -> requireContext().getDrawable(R.drawable.sn_icon_person)
            }
        )

        // Polling goes on only while the state is SYNCING and now is before the deadline plus 5000
        // ms. For a sync started at t=0 the deadline is 300000, so polls keep being scheduled up
        // to about t=305000, each 5000 ms after the last render. Any other state ends the sync.
        if (crmSyncStatus.syncState == SyncState.SYNCING && syncStartTime > System.currentTimeMillis() - (1 * 5000)) {
            mainHandler.postDelayed(refreshRunnable, 1000 * 5)
        } else {
            finishSync()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.crm_sync,
            container,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        // Resumes polling that onStop cancelled while a sync was still running.
        if(syncing){
            viewModel.pollCrmSyncStatus()
        }
    }

    override fun onStop() {
        super.onStop()
        if(syncing){
            mainHandler.removeCallbacks(refreshRunnable)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.crmSyncStatus.observe(viewLifecycleOwner) { crmSyncStatus ->
            if(!statusReceived){
                syncCallback?.invoke(crmSyncStatus)
                statusReceived = true
            }
            renderStatus(crmSyncStatus)

        }
        // Requests a status right away, whether or not a sync has been started.
        viewModel.pollCrmSyncStatus()

        requireView().findViewById<FrameLayout>(ViewIds.crm_sync_button)
            .setOnClickListener {
                // Ignores taps while a sync is already running.
                if(syncing) return@setOnClickListener
                showSyncing()
                // The success handler polls the sync status. An error ends the sync and reports a
                // generic error, and a completion without a value ends the sync quietly.
                viewModel.fetchProfile().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            viewModel.pollCrmSyncStatus()
                        },
                        {
                            syncing = false
                            if (view != null) finishSync()
                            reportGenericError()
                        },
                        {
                            // No profile to sync: the sync ends here.
                            syncing = false
                            if (view != null) finishSync()
                        }
                    )
            }
    }

    companion object {
        fun newInstance(syncStatus: (SyncStatus) -> Unit) : CrmSyncFragment {
            // The arguments bundle stays empty, and the callback is passed as a property instead.
            val args = Bundle()
            return CrmSyncFragment().apply {
                syncCallback = syncStatus
                arguments = args
            }
        }
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectCrmSyncFragment(this)
    }
}
