package com.ralmetia.activityFeed.models

/** One page of resolved loan tasks, with where the next page starts. */
data class LoanTaskUpdate(
    val total: Int,
    val cursor: String,
    var hasNext: Boolean,
    var endCursor: String,
    val tasks: ArrayList<LoanTask>
) {
    /** Forgets the loaded tasks so paging starts again from the first page. */
    fun clearResolved() {
        tasks.clear()
        endCursor = ""
        hasNext = true
    }
}
