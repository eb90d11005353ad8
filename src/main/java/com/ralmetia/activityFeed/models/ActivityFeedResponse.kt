/*
 * Holds the feed's task counts and its unfinished and completed loan task lists, with value-based
 * equality and a copy method. deepCopy builds a new response with new empty lists and fills them
 * by passing each task through copyLoanTask. For an aggregated task, copyLoanTask also builds a
 * new sub-task list, so neither the response's lists nor an aggregate's task list is shared with
 * the original.
 */
package com.ralmetia.activityFeed.models

class ActivityFeedResponse(var aggregateLoanTasksCount: Int,
                   val completedLoanTasksCount: Int,
                   val unfinishedLoanTasks: ArrayList<AbstractLoanTask>,
                   val completedLoanTasks: ArrayList<LoanTask>)
{
    fun deepCopy(): ActivityFeedResponse
    {
        val newFeed = ActivityFeedResponse(aggregateLoanTasksCount, completedLoanTasksCount, ArrayList(), ArrayList())
        for (task in unfinishedLoanTasks)
            // A task that is neither a LoanTask nor an AggregatedLoanTask makes copyLoanTask
            // return null, so the !! throws a NullPointerException here.
            newFeed.unfinishedLoanTasks.add(copyLoanTask(task)!!)
        for(task in completedLoanTasks)
            // Each element is a LoanTask, so copyLoanTask takes its LoanTask branch and this cast
            // holds.
            newFeed.completedLoanTasks.add(copyLoanTask(task) as LoanTask)
        return newFeed
    }

    fun copyLoanTask(abstractLoanTask: AbstractLoanTask): AbstractLoanTask? {
        return when(abstractLoanTask) {
            is LoanTask -> abstractLoanTask.copy()
            is AggregatedLoanTask -> abstractLoanTask.copy(tasks = ArrayList()).apply {
                        for(subTask in abstractLoanTask.tasks) {
                            this.tasks.add(subTask.copy())
                        }
                    }
            else -> null
        }
    }

    override fun equals(other: Any?): Boolean {
        if(other === this) return true
        // The lists compare element by element through their own equals, so two responses with
        // equal tasks in the same order are equal.
        if(other is ActivityFeedResponse
            && other.aggregateLoanTasksCount == aggregateLoanTasksCount
            && other.completedLoanTasksCount == completedLoanTasksCount
            && other.unfinishedLoanTasks == unfinishedLoanTasks
            && other.completedLoanTasks == completedLoanTasks) return true
        return false
    }

    override fun hashCode(): Int {
        // Combines the same four fields that equals checks, using the usual 31 multiplier, so
        // equal responses always get equal hash codes.
        var result = aggregateLoanTasksCount
        result = 31 * result + completedLoanTasksCount
        result = 31 * result + unfinishedLoanTasks.hashCode()
        result = 31 * result + completedLoanTasks.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActivityFeedResponse(aggregateLoanTasksCount=$aggregateLoanTasksCount" +
                ", completedLoanTasksCount=$completedLoanTasksCount" +
                ", unfinishedLoanTasks=$unfinishedLoanTasks" +
                ", completedLoanTasks=$completedLoanTasks)"
    }



}
