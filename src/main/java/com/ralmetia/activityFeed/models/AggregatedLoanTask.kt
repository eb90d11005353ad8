package com.ralmetia.activityFeed.models

/**
 * A group of loan tasks shown as one card; count is the server's total for the group, tasks the
 * ones loaded so far.
 */
data class AggregatedLoanTask(
    override val id: String,
    val name: String,
    override var title: String,
    var subtitle: String,
    override val icon: String,
    var count: Int,
    var tasks: ArrayList<LoanTask> = ArrayList(),
    override var date: String = ""
) : AbstractLoanTask() {
    override val message: String get() = subtitle
}
