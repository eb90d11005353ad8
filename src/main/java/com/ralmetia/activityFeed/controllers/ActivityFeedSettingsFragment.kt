/*
 * Renders loan task settings as one ActivityFeedSettingsGroup per key, taken from the
 * activity-scoped view model's LiveData, and sends each change back to it. Every emission clears
 * and rebuilds the container. Swipe-to-refresh asks for the settings again, and the refresh
 * spinner stops when the new settings arrive. Each change goes through mutateSetting, which passes
 * an extra true argument when the fragment was opened from the aggregate page.
 */
package com.ralmetia.activityFeed.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.models.LoanTaskSettingsSummary
import com.ralmetia.activityFeed.models.LoanTaskSetting
import com.ralmetia.activityFeed.views.ActivityFeedSettingsGroup
import com.ralmetia.loans.client.app.R

class ActivityFeedSettingsFragment : Fragment() {
    private val viewModel: ActivityFeedViewModel by activityViewModels()

    private fun mutateSetting(setting: LoanTaskSetting) {
        // Only a stored value equal to true counts; a missing argument, a missing bundle or any
        // other value takes the single-argument call.
        val fromAggregate = arguments?.get("FROM_AGGREGATE_PAGE") == true

        if (fromAggregate) {
            viewModel.mutateLoanTaskSettings(setting, true)
        } else {
            viewModel.mutateLoanTaskSettings(setting)
        }
    }

    /**
     * The container is emptied first so repeated emissions do not stack duplicate groups; keys
     * whose value is null add no group.
     */
    fun renderSettings(settings: LoanTaskSettingsSummary) {
        requireView().findViewById<LinearLayout>(ViewIds.af_settings_container).removeAllViews()

        settings.keys.forEach {
            val settingsGroup = ActivityFeedSettingsGroup(requireContext())
            val groupSettings = settings[it]

            if (groupSettings != null) {
                settingsGroup.bindSettings(
                    groupSettings,
                    ::mutateSetting
                )

                requireView().findViewById<LinearLayout>(ViewIds.af_settings_container).addView(settingsGroup)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activity_feed_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fires on every settings update, including the one that answers a swipe refresh, which is
        // when the spinner is stopped.
        viewModel.loanTaskSettingsLive.observe(viewLifecycleOwner) {
            renderSettings(it)

            requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_settings_swipe_container).isRefreshing = false
        }

        // The result arrives through loanTaskSettingsLive rather than here.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_settings_swipe_container).setOnRefreshListener {
            viewModel.getLoanTaskSettings()
        }
    }
}
