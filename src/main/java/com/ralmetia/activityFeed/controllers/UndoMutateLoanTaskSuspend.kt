/*
 * Starts undoMutateClear through launchCatching on the main dispatcher, with { false } as the
 * other result. coroutineScope keeps the caller suspended until that child coroutine finishes.
 */
package com.ralmetia.activityFeed.controllers

import com.ralmetia.common.util.launchCatching
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope

suspend fun ActivityFeedViewModel.undoMutateLoanTask(forShared: Boolean, onlyCompleteAggregateSubtasks: Boolean) =
    coroutineScope { launchCatching(Dispatchers.Main, { undoMutateClear(forShared, onlyCompleteAggregateSubtasks) }, { false }) }
