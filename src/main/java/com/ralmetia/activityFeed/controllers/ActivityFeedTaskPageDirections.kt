/*
 * Builds the navigation action from the task page to the aggregated task list, packing position
 * and eventID into a Bundle under the keys that
 * FragmentActivityFeedAggregatedTaskListArgs.fromBundle reads back; omitted arguments default to 0
 * and "0".
 */
package com.ralmetia.activityFeed.controllers

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ralmetia.loans.client.AppResources.R

/**
 * The private constructor leaves the companion factory as the only way to create the action.
 */
class ActivityFeedTaskPageDirections private constructor() {
    companion object {
        fun actionToAggregatedTaskList(position: Int = 0, eventID: String = "0"): NavDirections = ActionFragmentActivityFeedTaskPageToFragmentActivityFeedAggregatedTaskList(position, eventID)
    }

    private data class ActionFragmentActivityFeedTaskPageToFragmentActivityFeedAggregatedTaskList(val position:Int = 0, val eventID: String = "0") : NavDirections {
        override fun getArguments(): Bundle {
            var result = Bundle()
            result.putInt("position", position)
            result.putString("eventID", eventID)
            return result

        }

        override fun getActionId(): Int {
            return R.id.action_fragmentActivityFeedTaskPage_to_fragmentActivityFeedAggregatedTaskList
        }
    }

}
