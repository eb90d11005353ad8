package com.ralmetia.activityFeed.controllers

import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.AggregatedLoanTask

/**
 * Opens what the card at [position] leads to: the tap is logged, and a task group opens its
 * aggregated task list (as a tap on the card itself does).
 */
fun ActivityFeedActivity.openCardDetail(position: Int, item: AbstractLoanTask?) {
    onLoanTaskTapped(item)
    if (item is AggregatedLoanTask) {
        navController.navigate(ActivityFeedTaskPageDirections.actionToAggregatedTaskList(position, item.id))
    }
}
