/*
 * Marks loan tasks complete in the view model's page state, either every unfinished one (position
 * -1) or the one at a given position, and moves them into the completed list. Before any change,
 * the current page is deep-copied into loanTaskPage, which undoMutateClear later restores. Each
 * completed id is added to resolvedGuids, which the refresh helpers and undoMutateRepository read.
 * Observers learn of the edits through notifyDataChanged once the lists are changed.
 */
package com.ralmetia.activityFeed.controllers

import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityFeed.models.LoanTask
import com.ralmetia.util.notifyDataChanged
import kotlinx.coroutines.Dispatchers

suspend fun ActivityFeedViewModel.moveAllToComplete(position: Int) {
    // This snapshot is what an undo puts back; if the state holds no page, the snapshot is null
    // and undo skips restoring the page.
    loanTaskPage = loanTaskPageState.value?.deepCopy()
    // A position of -1 moves every unfinished task to the completed list. The loop walks a copy,
    // and a group's tasks are taken from its front, because each pass removes its task from the
    // list it came from.
    if (position == -1) {
        loanTaskPageState.value?.unfinishedLoanTasks?.toList()?.forEach { item ->
            when (item) {
                is AggregatedLoanTask -> {
                    repeat(item.tasks.size) {
                        loanTaskPageState.value?.completedLoanTasks?.let { completedLoanTasks ->
                            val removedLoanTask =
                                item.tasks.removeAt(0)
                            removedLoanTask.isCompleted = true
                            resolvedGuids += removedLoanTask.id
                            // Each moved subtask starts its own refresh, so a group of three
                            // starts three refreshes, each reading resolvedGuids as it stands when
                            // it runs.
                            tryLaunch {
                                refreshAfterCompleteIndexed()
                            }
                            // Insertion at index 0 puts the latest-moved task first, so moving A
                            // then B leaves B, A at the top of the completed list.
                            completedLoanTasks.add(0, removedLoanTask)
                        }
                    }
                    // The group is dropped from the unfinished list only after all its subtasks
                    // have been moved out of it.
                    loanTaskPageState.value?.unfinishedLoanTasks?.remove(item)
                }
                else -> {
                    loanTaskPageState.value?.completedLoanTasks?.let { completedLoanTasks ->
                        val removedLoanTask =
                            (item as LoanTask).apply { isCompleted = true }
                        loanTaskPageState.value?.unfinishedLoanTasks?.remove(item)
                        resolvedGuids += arrayListOf(removedLoanTask.id)
                        tryLaunch {
                            refreshAfterComplete()
                        }
                        completedLoanTasks.add(0, removedLoanTask)
                    }
                }
            }
        }
        loanTaskPageState.notifyDataChanged()
    } else {

                when(loanTaskPageState.value?.unfinishedLoanTasks?.get(position)) {
                        is AggregatedLoanTask -> {
                            val aggregatedLoanTask = loanTaskPageState.value?.unfinishedLoanTasks?.get(position) as AggregatedLoanTask
                            // This path waits for the server call on the group id and adds the ids
                            // it returns before touching local state.
                            resolvedGuids += markAggregatedTasksComplete(aggregatedLoanTask.id).await()
                            aggregatedLoanTask.tasks.forEach {
                                it.isCompleted = true
                            }
                            // The group is removed and tasks reloaded only when selectedPosition
                            // is 1; otherwise it stays unfinished, with its subtasks flagged
                            // complete.
                            if (selectedPosition == 1) {
                                loanTaskPageState.value?.unfinishedLoanTasks?.removeAt(position)
                                getLoanTasks()
                            }
                            loanTaskPageState.notifyDataChanged()
                        }
                        else -> {
                                loanTaskPageState.value?.completedLoanTasks?.let { completedLoanTasks ->
                                        val removedLoanTask = (loanTaskPageState.value?.unfinishedLoanTasks?.removeAt(position) as LoanTask).apply { isCompleted = true }
                                        resolvedGuids += removedLoanTask.id
                                        // The server update runs in the background on the IO
                                        // dispatcher, and the local lists change without waiting
                                        // for it.
                                        tryLaunch(Dispatchers.IO) {
                                            moveLoanTask(removedLoanTask)
                                        }
                                        completedLoanTasks.add(0, removedLoanTask)
                                    }
                                loanTaskPageState.notifyDataChanged()
                            }
                }


    }
}
