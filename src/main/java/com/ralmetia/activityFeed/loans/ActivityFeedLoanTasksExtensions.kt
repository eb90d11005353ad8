/*
 * Converts Apollo GraphQL responses for loan tasks, the home screen summary and paged task lists
 * into the activity feed's model objects. Each converter walks the nullable data tree with safe
 * calls, drops null items and puts empty strings, zero or false in place of missing fields, so a
 * response with no data gives empty results instead of throwing. Every task node passes through
 * toLoanTask, which turns each action's argument into an ActionArgument through argumentFor and
 * the per-type toArgument helpers. The suspend converters do this mapping on Dispatchers.Default.
 */
package com.ralmetia.activityfeed.loans

import unnamed.AggregatedLoanTasksQuery.AggregatedLoanTasksData
import unnamed.AggregatedLoanTasksQuery.AggregatedLoanTasksData as AggregatedTasksData
import unnamed.ServicerProfileQuery.HomeScreenData
import unnamed.LoanTasksQuery.LoanTasksData
import unnamed.PagedResolvedTasksQuery.PagedResolvedData
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.ActionArgument
import com.ralmetia.activityFeed.models.ActionType
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityFeed.models.Action
import com.ralmetia.activityFeed.models.ActivityFeedHomeScreenData
import com.ralmetia.activityFeed.models.ActivityFeedResponse
import com.ralmetia.activityFeed.models.LoanTask
import com.ralmetia.activityFeed.models.LoanTaskUpdate
import com.ralmetia.activityFeed.models.PagedAggregatedTasks
import com.ralmetia.loans.client.model.Appraisal
import com.apollographql.apollo.api.Response
import fragment.CompleteActivityDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Keeps the finished items in response order and drops any item whose node or loan is null. A
 * missing cursor becomes an empty string before it is passed to toLoanTask.
 */
internal fun Response<LoanTasksData>.convertFinishedTasks(): ArrayList<LoanTask> {
    val finishedLoans = arrayListOf<LoanTask>()
    data()?.tasks?.finished?.items?.forEach { item ->
        val cursor = item?.cursor ?: ""
        val node = item?.node
        val loan = node?.loan?.loan
                ?.toLoanTask(cursor)
        // toLoanTask does not set isCompleted, so only tasks from the finished list carry the
        // flag.
        loan?.isCompleted = true
        loan?.let {
            finishedLoans.add(it)
        }
    }
    return finishedLoans
}

/**
 * An entry whose isAggregated is false adds its tasks one by one. Any other entry, including one
 * where the flag is null or the entry itself is null, adds a single AggregatedLoanTask that wraps
 * its tasks. A null entry therefore yields an empty-field group with no tasks.
 */
internal fun Response<LoanTasksData>.convertUnfinishedTasks(): ArrayList<AbstractLoanTask> {
    // unfinished task list
    val unfinishedTasks = arrayListOf<AbstractLoanTask>()
    data()?.tasks?.unfinished?.forEach { aggregated ->
        val aggregatedTasks = arrayListOf<LoanTask>()
        aggregated?.tasks?.items?.forEach { item ->
            val loanTask = item?.node?.loan?.loan?.toLoanTask()
            loanTask?.let {
                aggregatedTasks.add(it)
            }
        }
        if (aggregated?.isAggregated == false) {
            aggregatedTasks.forEach { single ->
                unfinishedTasks.add(single)
            }
        } else {
            val id = aggregated?.id ?: ""
            val name = aggregated?.name ?: ""
            // For example, a title of "{ count } documents" with a count of 3 becomes "3
            // documents", and a null count puts "0" in its place.
            val title = (aggregated?.title ?: "")
                    .replace("{ count }",
                            (aggregated?.count ?: 0).toString()
                    )
            val subtitle = aggregated?.subtitle ?: ""
            val count = aggregated?.count ?: 0
            val icon = aggregated?.icon ?: ""
            unfinishedTasks.add(
                    AggregatedLoanTask(
                            id, name, title, subtitle, icon, count, aggregatedTasks
                    )
            )
        }
    }
    return unfinishedTasks
}

/**
 * Builds the tasks of one page and passes each item's id as the cursor argument. Items or loans
 * that are null are skipped.
 */
internal fun Response<AggregatedTasksData>.getAggregatedLoanTask(): ArrayList<LoanTask> {
    val tasks = arrayListOf<LoanTask>()
    data()?.summary?.page?.items?.forEach {
        it?.let { item ->
            val id = item.id ?: ""
            item.node?.loan?.loan?.let {
                tasks.add(it.toLoanTask(id))
            }
        }
    }
    return tasks
}

/**
 * This has the same receiver type as getAggregatedLoanTask, because AggregatedTasksData is an
 * import alias; the two names differ only in the case of "task". Each item becomes an
 * AggregatedLoanTask with no child tasks. The title comes from the item's subtitle with "{ count
 * }" filled in, and the subtitle and icon parameters receive the item's icon and type.
 */
internal fun Response<AggregatedLoanTasksData>.getAggregatedLoantask(): ArrayList<AggregatedLoanTask> {
    val aggregatedTasks = arrayListOf<AggregatedLoanTask>()

    data()?.summary?.items?.forEach {
        it?.let { item ->
            val title = (item.subtitle ?: "")
                    .replace("{ count }", (item.count ?: 0).toString())
            aggregatedTasks.add(
                    AggregatedLoanTask(
                            id = item.id,
                            name = item.name,
                            title = title,
                            subtitle = item.icon ?: "",
                            icon = item.type ?: "",
                            count = item.count ?: 0
                    )
            )
        }
    }
    return aggregatedTasks
}

/**
 * The count defaults to 0, but icons and loanTasks stay null when the summary or its items are
 * missing. Null items are removed by mapNotNull, and the result is copied into an ArrayList typed
 * as AbstractLoanTask.
 */
internal suspend fun Response<HomeScreenData>.getHomeScreenData(): ActivityFeedHomeScreenData {
    return withContext(Dispatchers.Default) {
        val summary = data()?.summary
        ActivityFeedHomeScreenData(
                unresolvedLoanTasksCount = summary?.count ?: 0,
                unresolvedLoanTasksIcons = summary?.icons,
                loanTasks = summary?.tasks?.items?.mapNotNull { item ->
                    item?.node?.loan?.loan?.toLoanTask()
                }?.let { ArrayList<AbstractLoanTask>(it) }
        )
    }
}

/**
 * aggregateLoanTasksCount comes from tasks.count and completedLoanTasksCount from tasks.total.
 * Each async is awaited as soon as it starts, so the unfinished list is finished before the
 * finished list begins.
 */
internal suspend fun Response<LoanTasksData>.getLoanTask(): ActivityFeedResponse {
    return withContext(Dispatchers.Default) {
        val aggregatedCount = data()?.tasks?.count ?: 0
        val completedCount = data()?.tasks?.total ?: 0
        val unfinishedTasks = async { convertUnfinishedTasks() }.await()
        val completedTasks = async { convertFinishedTasks() }.await()
        ActivityFeedResponse(
                aggregateLoanTasksCount = aggregatedCount,
                completedLoanTasksCount = completedCount,
                unfinishedLoanTasks = unfinishedTasks,
                completedLoanTasks = completedTasks
        )
    }
}

/**
 * className is filled from the fragment's text, not from a type name, and the fragment's value is
 * passed through as data.
 */
internal fun CompleteActivityDetails.AsActionArgumentText.toArgument(): ActionArgument {
    return ActionArgument(
            className = text ?: "",
            data = value
    )
}

internal fun CompleteActivityDetails.AsLoan.toArgument(): ActionArgument {
    return ActionArgument(
            className = label ?: "",
            data = value
    )
}

/**
 * Unlike the other helpers, data here is an Appraisal built by the factory from this whole
 * fragment.
 */
internal fun CompleteActivityDetails.AsAppraisal.toArgument(): ActionArgument {
    return ActionArgument(
            className = label ?: "",
            data = Appraisal.factory().invoke(this)
    )
}

internal fun CompleteActivityDetails.AsCreditReport.toArgument(): ActionArgument {
    return ActionArgument(
            className = text ?: "",
            data = value
    )
}

/**
 * The whole fragment becomes data, as it also does for AsAppUser and AsLoanDoc.
 */
internal fun CompleteActivityDetails.AsDisclosureAssignment.toArgument(): ActionArgument {
    return ActionArgument(
            className = text ?: "",
            data = this
    )
}

internal fun CompleteActivityDetails.AsRemoteLoan.toArgument(): ActionArgument {
    return ActionArgument(
            className = text ?: "",
            data = value
    )
}

internal fun CompleteActivityDetails.AsVerificationOrder.toArgument(): ActionArgument {
    return ActionArgument(
            className = text ?: "",
            data = value
    )
}

internal fun CompleteActivityDetails.AsUserLoanApp.toArgument(): ActionArgument {
    return ActionArgument(
            className = text ?: "",
            data = value
    )
}

/**
 * The label is taken from the user's name field, or is empty if that is null.
 */
internal fun CompleteActivityDetails.AsAppUser.toArgument(): ActionArgument {
    return ActionArgument(
            className = name ?: "",
            data = this
    )
}

internal fun CompleteActivityDetails.AsLoanDoc.toArgument(): ActionArgument {
    return ActionArgument(
            className = text ?: "",
            data = this
    )
}

// Picks the argument model that matches the argument's GraphQL type name
private fun argumentFor(value: CompleteActivityDetails.ArgumentValue): ActionArgument {
    // Each branch expects the field that matches typeName to hold its As type; if it is null or of
    // another type, the cast throws. An unknown typeName gives an argument whose className is that
    // name and whose data is an empty string.
    return when (value.typeName) {
        "String" -> (value.text as CompleteActivityDetails.AsActionArgumentText).toArgument()
        "RemoteLoan" -> (value.remoteLoan as CompleteActivityDetails.AsRemoteLoan).toArgument()
        "CreditReport" -> (value.creditReport as CompleteActivityDetails.AsCreditReport).toArgument()
        "DisclosureAssignment" -> (value.disclosureAssignment as CompleteActivityDetails.AsDisclosureAssignment).toArgument()
        "Loan" -> (value.loan as CompleteActivityDetails.AsLoan).toArgument()
        "Appraisal" -> (value.appraisal as CompleteActivityDetails.AsAppraisal).toArgument()
        "AppUser" -> (value.appUser as CompleteActivityDetails.AsAppUser).toArgument()
        "UserLoanApp" -> (value.userLoanApp as CompleteActivityDetails.AsUserLoanApp).toArgument()
        "LoanDoc" -> (value.loanDoc as CompleteActivityDetails.AsLoanDoc).toArgument()
        "VerificationOrder" -> (value.verificationOrder as CompleteActivityDetails.AsVerificationOrder).toArgument()
        else -> ActionArgument(value.typeName ?: "", "")
    }
}

/**
 * startCreditor's start and end become createdAt and updatedAt, and due's start and end become
 * dueAt and expiredAt; each is empty when missing. asLoanTask must be an AsLoanTask or the cast
 * throws. The created_at, total and progress values are turned into strings with toString, and
 * hasProgress records whether progress was present.
 */
internal fun CompleteActivityDetails.toLoanTask(cursor: String = ""): LoanTask {
    return LoanTask(
            id = id,
            name = name,
            status = status,
            createdAt = startCreditor?.start ?: "",
            updatedAt = startCreditor?.end ?: "",
            dueAt = due?.start ?: "",
            expiredAt = due?.end ?: "",
            type = type ?: "",
            category = label ?: "",
            actions = actions?.map {
                // ActionType.valueOf throws IllegalArgumentException unless the uppercased type
                // names a constant, so "open" must match OPEN. When an action has no argument, the
                // fallback gets an empty className because it.argument is null there as well.
                Action(
                        action = ActionType.valueOf(it.type.uppercase()),
                        actionName = it.name,
                        text = it.text ?: "",
                        icon = it.icon ?: "",
                        argument = it.argument?.let { it ->
                            argumentFor(it)
                        } ?: ActionArgument(className = it.argument?.typeName ?: "", data = "")
                )
            }?.toMutableList() ?: arrayListOf(),
            orderId = orderId ?: "",
            loanTaskId = (asLoanTask as CompleteActivityDetails.AsLoanTask).id,
            loanTaskCreatedAt = asLoanTask.created_at.toString(),
            loanTaskTotal = asLoanTask.total.toString(),
            loanTaskProgress = asLoanTask.progress.toString(),
            cursor = cursor,
            hasProgress = asLoanTask.progress != null
    )
}

/**
 * total, hasNext and the two cursors come from summary and its page edges, defaulting to 0, false
 * and empty strings. data() is read again for each field.
 */
internal suspend fun Response<AggregatedTasksData>.toPagedAggregatedResponse(): PagedAggregatedTasks {
    return withContext(Dispatchers.Default) {
        PagedAggregatedTasks(
                total = data()?.summary?.total ?: 0,
                cursor = data()?.summary?.page?.edges?.cursor ?: "",
                hasNext = data()?.summary?.page?.edges?.hasNext ?: false,
                endCursor = data()?.summary?.page?.edges?.endCursor ?: "",
                tasks = arrayListOf<LoanTask>().apply {
                    // Tasks are built without a cursor, unlike getAggregatedLoanTask, which passes
                    // each item's id.
                    data()?.summary?.page?.items?.forEach { item ->
                        item?.node?.loan?.loan?.toLoanTask()?.let { add(it) }
                    }
                }
        )
    }
}

/**
 * Mirrors toPagedAggregatedResponse for the resolved-tasks query but returns a LoanTaskUpdate. It
 * uses the same defaults for a missing summary or page.
 */
internal suspend fun Response<PagedResolvedData>.toPagedResolvedResponse(): LoanTaskUpdate {
    return withContext(Dispatchers.Default) {
        LoanTaskUpdate(
                total = data()?.summary?.total ?: 0,
                cursor = data()?.summary?.page?.edges?.cursor ?: "",
                hasNext = data()?.summary?.page?.edges?.hasNext ?: false,
                endCursor = data()?.summary?.page?.edges?.endCursor ?: "",
                tasks = arrayListOf<LoanTask>().apply {
                    // Null items and items without a loan are skipped, and each task keeps an
                    // empty cursor.
                    data()?.summary?.page?.items?.forEach { item ->
                        item?.node?.loan?.loan?.toLoanTask()?.let { add(it) }
                    }
                }
        )
    }
}
