package com.ralmetia.activityFeed.models

/** One page of the tasks of a group, with where the next page starts. */
data class PagedAggregatedTasks(
    val total: Int,
    val cursor: String,
    var hasNext: Boolean,
    var endCursor: String,
    val tasks: ArrayList<LoanTask>
) {
    /** Forgets the loaded tasks so paging starts again from the first page. */
    fun reset() {
        tasks.clear()
        endCursor = ""
        hasNext = true
    }
}
