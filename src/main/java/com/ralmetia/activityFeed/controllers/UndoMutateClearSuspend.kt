/*
 * Undoes a completion by restoring the page and summary snapshots saved before the change. Each
 * snapshot is cleared so a later undo cannot apply it again. It then reverts the server state on
 * the IO dispatcher and returns true.
 */
package com.ralmetia.activityFeed.controllers

import com.ralmetia.util.notifyDataChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityFeedViewModel.undoMutateClear(forShared: Boolean, onlyCompleteAggregateSubtasks: Boolean): Boolean {
    loanTaskPage?.let {
        loanTaskPageState.value = loanTaskPage
        loanTaskPageState.notifyDataChanged()
        loanTaskPage = null
    }
    taskSummary?.let {
        taskList.value = taskSummary
        taskList.notifyDataChanged()
        taskSummary = null
    }
    withContext(Dispatchers.IO) {
        undoMutateRepository(forShared, onlyCompleteAggregateSubtasks)
    }
    return true
}
