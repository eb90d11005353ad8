/*
 * Sends one task's id to the repository as completed and suspends until that call finishes.
 */
package com.ralmetia.activityFeed.controllers

import com.ralmetia.activityFeed.models.LoanTask

suspend fun ActivityFeedViewModel.moveLoanTask(loanTask: LoanTask) {
    repository.markLoanTaskComplete(
        guid = arrayListOf(loanTask.id)
    ).await()
}
