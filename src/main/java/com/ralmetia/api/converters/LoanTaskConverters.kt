package com.ralmetia.api.converters

import com.apollographql.apollo.api.Response
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import unnamed.MarkLoanTaskCompleteMutation

/**
 * The task groups a mark-complete mutation reports after the change, as summary cards without
 * their child tasks; fields map as in the aggregated tasks query's summary (subtitle feeds title,
 * icon feeds subtitle, type feeds icon). Missing data gives an empty list.
 */
fun convertAggregatedLoantasks(response: Response<MarkLoanTaskCompleteMutation.Data>): List<AbstractLoanTask> =
    response.data?.markLoanTasksComplete?.aggregatedLoanTasks?.filterNotNull()?.map { item ->
        AggregatedLoanTask(
            id = item.id,
            name = item.name,
            title = (item.subtitle ?: "").replace("{ count }", (item.count ?: 0).toString()),
            subtitle = item.icon ?: "",
            icon = item.type ?: "",
            count = item.count ?: 0
        )
    } ?: emptyList()
