/*
 * Sends all of resolvedGuids to the repository with isComplete taken from forShared, then reloads
 * tasks unless only aggregate subtasks were being completed.
 */
package com.ralmetia.activityFeed.controllers

suspend fun ActivityFeedViewModel.undoMutateRepository(forShared: Boolean, onlyCompleteAggregateSubtasks: Boolean) {
    repository.markLoanTaskComplete(
        guid = resolvedGuids,
        isComplete = forShared
    )
        .await()
    if (!onlyCompleteAggregateSubtasks) {
        getLoanTasks()
    }
}
