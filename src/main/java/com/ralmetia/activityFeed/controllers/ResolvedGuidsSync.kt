package com.ralmetia.activityFeed.controllers

/**
 * Sends the guids resolved so far to the server as complete, for tasks already moved to the
 * completed list locally (as moveLoanTask does for a single task).
 */
fun ActivityFeedViewModel.getPagedResolvedTasks(resolvedGuids: List<String>) {
    mutateLoanTask(ArrayList(resolvedGuids))
}
