/*
 * Holds a mutable unresolved task count, optional icon list and optional loan task list.
 */
package com.ralmetia.activityFeed.models

data class ActivityFeedHomeScreenData(var unresolvedLoanTasksCount: Int,
                              val unresolvedLoanTasksIcons: MutableList<String>?,
                              val loanTasks: ArrayList<AbstractLoanTask>?)
