package com.ralmetia.activityFeed.models

/** The home card summing up the unresolved tasks; a negative count means still loading. */
class AggregatedTasksCardData(
    var isShowPlaceholder: Boolean = false,
    var taskCount: Int = -1,
    var icons: List<String>? = null
) : AbstractLoanTask()
