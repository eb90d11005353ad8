package com.ralmetia.activityFeed.controllers

import com.ralmetia.common.util.asyncWithFallback
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers

/**
 * Undoes the last resolve: puts the saved page and summary back, sends the resolved guids with
 * complete = [forShared], then reloads the tasks unless [onlyCompleteAggregateSubtasks]. The
 * result is false when that fails.
 */
fun ActivityFeedViewModel.fetchLoanTasksAsync(forShared: Boolean, onlyCompleteAggregateSubtasks: Boolean): Deferred<Boolean> =
    asyncWithFallback(Dispatchers.Main, { undoMutateClear(forShared, onlyCompleteAggregateSubtasks) }, { false })
