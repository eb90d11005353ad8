/*
 * Wraps the Apollo GraphQL calls behind the activity feed's loan tasks, task settings, appraisal
 * events and task-completion mutations, all sent through the apolloClient of the injected
 * ServiceClients. Most public methods switch to Dispatchers.Default or IO and start an async
 * block, so callers get a Deferred to await. The plain query and mutation helpers return the
 * Apollo Response directly for reuse. Responses become feed models through mapper calls and
 * extension functions such as getLoanTask, toPagedResolvedResponse and convertAggregatedLoantasks.
 * Three methods route the call through asyncWithFallback and supply an empty value as the fallback
 * result.
 */
package com.ralmetia.activityfeed.utils

import com.ralmetia.activityFeed.models.LoanTaskSetting
import com.ralmetia.activityFeed.models.LoanTaskSettingsSummary
import com.ralmetia.api.converters.convertAggregatedLoantasks
import com.ralmetia.activityfeed.loans.getHomeScreenData
import com.ralmetia.activityfeed.loans.getLoanTask
import com.ralmetia.activityfeed.loans.getAggregatedLoanTask
import com.ralmetia.activityfeed.loans.toPagedAggregatedResponse
import com.ralmetia.activityfeed.loans.toPagedResolvedResponse
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.common.util.asyncWithFallback
import com.ralmetia.loans.client.model.Appraisal
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import type.ActivityEntityType
import type.ActivityFeedSettingUpdateType as ActivityFeedUpdateSettingInput
import unnamed.ActivityFeedMarkAllLoanTasksCompletedMutation
import unnamed.ActivityFeedUpdateSettingMutation
import unnamed.AggregatedLoanTasksQuery
import unnamed.LoanTasksQuery
import unnamed.MarkAggregatedTasksCompleteMutation
import unnamed.MarkLoanTaskCompleteMutation
import unnamed.PagedResolvedTasksQuery
import unnamed.ServicerProfileQuery
import unnamed.AppraisalPagedEventsQuery
import unnamed.LoanTaskSettingsQuery

/**
 * Holds no state beyond the injected ServiceClients, so one instance can serve any number of
 * concurrent calls.
 */
class ActivityFeedUtils(private val snServiceProvider: ServiceClients) {
    suspend fun getHomeScreenLoanTasks(servicerGuid: String) =
        withContext(Dispatchers.Default) {
            // withContext waits for its child coroutines, so the Deferred handed back has already
            // completed by the time this method returns.
            async {
                val response = getServicerProfileQuery(servicerGuid)
                response.getHomeScreenData()
            }
        }

    suspend fun getServicerProfileQuery(servicerGuid: String) =
        snServiceProvider.apolloClient.query(ServicerProfileQuery(servicerGuid = servicerGuid)).await()

    /**
     * Returns whatever asyncWithFallback yields for the settings query, using a summary with an
     * empty settings map as the fallback value.
     */
    suspend fun getLoanTaskSettings(loanGuid: String) =
        withContext(Dispatchers.Default) {
            asyncWithFallback(Dispatchers.Default, action = {
                LoanTaskSettingsSummary.mapper().invoke(
                    snServiceProvider.apolloClient.query(LoanTaskSettingsQuery(loanGuid)).await()
                )
            }, fallback = { LoanTaskSettingsSummary(mutableMapOf()) })
        }

    suspend fun mutateLoanTaskSettings(loanGuid: String, loanTaskSetting: LoanTaskSetting) =
        withContext(Dispatchers.IO) {
            async {
                // The scope type is always SERVICER_PROFILE, while the loan's guid is sent as the
                // entity guid.
                val typeValue = Input.fromNullable(ActivityEntityType.SERVICER_PROFILE)
                val settingsName = Input.fromNullable(loanTaskSetting.settingName)
                // Unlike the setting name, the selected value is passed as it stands rather than
                // wrapped in an Input.
                val settingsValue = loanTaskSetting.selectedValue
                val input = ActivityFeedUpdateSettingInput(
                    settingsName = settingsName,
                    entityGuid = loanGuid,
                    scopeEntityType = typeValue,
                    value = settingsValue
                )
                snServiceProvider.apolloClient.mutate(ActivityFeedUpdateSettingMutation(input)).await()
            }
        }

    /**
     * The guid list is passed unchanged into the mutation, and isComplete defaults to true. The
     * converted result is paired with an empty list as the fallback.
     */
    suspend fun markLoanTaskComplete(guid: ArrayList<String>, isComplete: Boolean = true) =
        withContext(Dispatchers.Default) {
            asyncWithFallback(Dispatchers.Default, action = {
                convertAggregatedLoantasks(markLoanTaskCompleteMutation(guid, isComplete))
            }, fallback = { emptyList() })
        }

    suspend fun markLoanTaskCompleteMutation(guid: ArrayList<String>, isComplete: Boolean) =
        withContext(Dispatchers.IO) {
            snServiceProvider.apolloClient.mutate(MarkLoanTaskCompleteMutation(guid, isComplete)).await()
        }

    suspend fun markAggregatedTasksComplete(eventId: String?) =
        withContext(Dispatchers.IO) {
            // On the success path, the mutation's response is reduced to the guids of the tasks it
            // marked complete. An empty list is supplied as the fallback.
            asyncWithFallback(Dispatchers.IO, action = {
                snServiceProvider.apolloClient.mutate(MarkAggregatedTasksCompleteMutation(eventId)).await()
                    .getGuidFromAggregatedMutation()
            }, fallback = { arrayListOf() })
        }

    /**
     * This extension is declared inside the class, so it can only be called where an
     * ActivityFeedUtils instance is in scope.
     */
    fun Response<MarkAggregatedTasksCompleteMutation.Data>.getGuidFromAggregatedMutation(): ArrayList<String> {
        val guidList = arrayListOf<String>()
        // A null data, result or task list leaves the list empty, and filterNotNull skips null
        // task entries. For example, tasks [a, null, b] yield the guids of a and b.
        data()?.markAggregatedLoanTasksCompleted?.loanTasks?.filterNotNull()?.forEach {
            guidList.add(it.guid)
        }

        return guidList
    }

    suspend fun markAllTasksComplete() =
        withContext(Dispatchers.IO) {
            async {
                snServiceProvider.apolloClient.mutate(ActivityFeedMarkAllLoanTasksCompletedMutation()).await()
                    .getGuidFromAllTaskMutation()
            }
        }

    fun Response<ActivityFeedMarkAllLoanTasksCompletedMutation.Data>.getGuidFromAllTaskMutation(): ArrayList<String> {
        val guidList = arrayListOf<String>()
        // A null data or task list leaves the returned list empty.
        data()?.mark_all_loan_tasks_completed?.loan_tasks?.forEach {
            guidList.add(it.guid)
        }

        return guidList
    }

    suspend fun getAggregatedLoanTask(eventId: String, loanGuid: String, after: String = "") =
        withContext(Dispatchers.Default) {
            async { getAggregatedLoanTasksQuery(eventId, loanGuid, after).getAggregatedLoanTask() }

        }

    /**
     * The arguments go to AggregatedLoanTasksQuery positionally, in the order event id, loan guid,
     * cursor.
     */
    suspend fun getAggregatedLoanTasksQuery(eventId: String, loanGuid: String, after: String) =
        withContext(Dispatchers.IO) {
            snServiceProvider.apolloClient.query(AggregatedLoanTasksQuery(eventId, loanGuid, after)).await()
        }

    suspend fun getPagedAggregatedTasks(loanGuid: String, parentEvent: String, after: String) =
        withContext(Dispatchers.Default) {
            async { getAggregatedLoanTasksQuery(loanGuid, parentEvent, after).toPagedAggregatedResponse() }
        }

    suspend fun getLoanTasks(loanGuid: String) =
        withContext(Dispatchers.Default) {
            async { getLoanTasksQuery(loanGuid).getLoanTask() }
        }

    /**
     * Only the first page is requested here, since no cursor is taken from the caller.
     */
    suspend fun getLoanTasksQuery(loanGuid: String) =
        withContext(Dispatchers.IO) {
            snServiceProvider.apolloClient.query(LoanTasksQuery(applicationGuid = loanGuid, after = "")).await()
        }

    suspend fun getPagedResolvedTasks(loanGuid: String, after: String) =
        withContext(Dispatchers.Default) {
            async {
                (
                    snServiceProvider.apolloClient.query(PagedResolvedTasksQuery(loanGuid, after)).await()
                ).toPagedResolvedResponse()
            }
        }

    suspend fun getAppraisalPagedEvents(loanGuid: String, after: String) =
        withContext(Dispatchers.Default) {
            async {
                // The mapper turns the raw paged-events response into an Appraisal model inside
                // the async block, so mapping runs on Dispatchers.Default.
                Appraisal.mapper().invoke(
                    snServiceProvider.apolloClient.query(AppraisalPagedEventsQuery(loanGuid, after)).await()
                )
            }
        }
}
