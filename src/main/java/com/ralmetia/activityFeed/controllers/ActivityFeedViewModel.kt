/*
 * Holds the state behind the activity feed: a home-screen summary of open loan tasks, a task page
 * split into unfinished and completed lists, the profile, links, appraisal events and task
 * settings, each published through LiveData. Loads go through repository, built from the injected
 * service clients, and land on the main dispatcher, where results either replace a LiveData value
 * or mutate it in place before notifyDataChanged tells observers. Completing a task moves it from
 * the page's unfinished list to the front of its completed list, lowers the aggregate count and
 * reloads the home screen. Aggregated tasks group several loan tasks, and a page whose aggregate
 * count is below 4 has its unfinished tasks copied into the home list. getLoanTasks must run
 * before removeResolved, which reads the job it stores.
 */
package com.ralmetia.activityFeed.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityFeed.models.ActivityFeedHomeScreenData
import com.ralmetia.activityFeed.models.ActivityFeedResponse
import com.ralmetia.activityFeed.models.LoanTask
import com.ralmetia.activityFeed.models.LoanTaskSetting
import com.ralmetia.activityFeed.models.LoanTaskSettingsSummary
import com.ralmetia.activityFeed.models.LoanTaskUpdate
import com.ralmetia.activityFeed.models.PagedAggregatedTasks
import com.ralmetia.activityfeed.utils.ActivityFeedUtils
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.notifyDataChanged
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.util.safeSetValue
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.model.Appraisal
import com.ralmetia.device.MessageMetaData
import com.ralmetia.messages.repository.MessagesRepository
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.awaitSingleOrNull

class ActivityFeedViewModel(app: Application): SNBaseViewModel(app) {

    init {
        // Runs before the property initializers below it, which read messageUtils and
        // snServiceProvider, so this block has to stay above them.
        GlobalApplication.appComponent.inject(this)
    }

    @Inject
    lateinit var snServiceProvider: ServiceClients
    @Inject
    lateinit var profileProvider: ProfileLoader

    lateinit var authUtils : UserPermissions
    @Inject
    set

    lateinit var linkUtils : LinksRepository
    @Inject
    set

    lateinit var messageUtils : MessagesRepository
        @Inject
        set

    /**
     * Snapshot of the task page, taken as a deep copy at the start of each moveLoanTasksToComplete
     * call.
     */
    internal var loanTaskPage: ActivityFeedResponse? = null
    /**
     * Copy of the home-screen data, taken before a completion from the home list changes it.
     */
    internal var taskSummary: ActivityFeedHomeScreenData? = null
    /**
     * Latest getLoanTasks job; it is set only there and read without an initialization check by
     * removeResolved.
     */
    private lateinit var reloadJob: Job
    var selectedPosition = 0

    val messageLive = MutableLiveData<String>()
    val loadingState = MutableLiveData<Boolean>()
    val flagState = MutableLiveData<Boolean>()

    /**
     * Event id and list position of the aggregate last opened; getLoanTasks(true) refetches that
     * aggregate's tasks from it, and isEventSelected matches the id against the unfinished list.
     */
    var eventSelection: Pair<String, Int> = "" to -1


    var servicerId = ""

    var settingsGuid = ""
    /**
     * Cursors and flags for paged loads; the paged calls only read them, and they skip the request
     * once the matching flag is false.
     */
    var pageCursor: String = ""
    var hasMoreResolved: Boolean = true
    var aggregateCursor: String = ""
    var hasMoreAggregated: Boolean = true

    private val mutableTaskList = MutableLiveData<ActivityFeedHomeScreenData>()
    val taskList: MutableLiveData<ActivityFeedHomeScreenData> = mutableTaskList

    private val linksState = MutableLiveData<LinksResponse>()
    val linksLive: LiveData<LinksResponse> = linksState

    internal val loanTaskPageState = MutableLiveData<ActivityFeedResponse>()
    val loanTaskPageLive: LiveData<ActivityFeedResponse> = loanTaskPageState


    val notificationCount : LiveData<MessageMetaData> = messageUtils.metaData

    private val resolvedTasksState = MutableLiveData<LoanTaskUpdate>()
    val resolvedTasksLive: LiveData<LoanTaskUpdate> = resolvedTasksState

    private val pagedAggregatedState = MutableLiveData<PagedAggregatedTasks>()
    val pagedAggregatedLive: LiveData<PagedAggregatedTasks> = pagedAggregatedState

    private val loanTaskSettingsState = MutableLiveData<LoanTaskSettingsSummary>()
    val loanTaskSettingsLive: LiveData<LoanTaskSettingsSummary> = loanTaskSettingsState

    /**
     * Ids of tasks marked complete, appended to by each completion path in
     * moveLoanTasksToComplete.
     */
    val resolvedGuids = arrayListOf<String>()

    val appraisalEventsState = MutableLiveData<Appraisal>()
    val isNavigating = MutableLiveData<Boolean>()

    /**
     * Built once from snServiceProvider during construction, so it depends on the injection in the
     * init block having already run.
     */
    var repository = ActivityFeedUtils(snServiceProvider)
        private set



    /**
     * Replaces the settings state with the answer for the current servicerId, so servicerId must
     * be set first.
     */
    fun getLoanTaskSettings() {
        tryLaunch(Dispatchers.Main) {
            loanTaskSettingsState.setValue(repository.getLoanTaskSettings(servicerId).await())
        }
    }

    /**
     * Acts only when the last task load is no longer active or has completed, so it never edits
     * the page while that load may still replace it.
     */
    fun removeResolved() {
        reloadJob.apply {
            if (!isActive || isCompleted) {
                tryLaunch(Dispatchers.Main) {
                    loanTaskPageState.value?.unfinishedLoanTasks?.let { tasks ->
                        removeResolvedFrom(tasks)
                    }
                    // Example: with an aggregate count of 3 the home list is cleared and refilled
                    // with the tidied unfinished tasks; with 4 or more it is left as is.
                    loanTaskPageState.value?.aggregateLoanTasksCount?.let { count ->
                        if (count < 4) {
                            mutableTaskList.value?.loanTasks?.apply {
                                clear()
                                addAll(loanTaskPageState.value?.unfinishedLoanTasks ?: arrayListOf())
                            }
                        }
                    }
                    loanTaskPageState.notifyDataChanged()
                }
            }
        }
    }

    private fun removeResolvedFrom(tasks: List<AbstractLoanTask>) {
        // Iterates a snapshot copy because entries are inserted into and removed from tasks during
        // the loop; indexOfFirst still searches the live list, so each index reflects earlier
        // splices.
        tasks.toList().forEach { abstractLoanTask ->
            if (abstractLoanTask is AggregatedLoanTask) {
                // Completed tasks go to the front of the page's completed list, and the iterator's
                // own remove is used because the group's list is being walked at that moment.
                abstractLoanTask.tasks.iterator().apply {
                    while (hasNext()) {
                        next().let { loanTask ->
                            if (loanTask.isCompleted) {
                                loanTaskPageState.value?.completedLoanTasks?.add(0, loanTask)
                                remove()
                            }
                        }
                    }
                }
                // Small groups are shown as individual tasks instead of an aggregate
                if (abstractLoanTask.count < 4) {
                    // The group's tasks are inserted one by one at the group's own index, each
                    // pushing the previous one down, so a group [a, b] at index 2 ends up as b at
                    // 2 and a at 3, and then the group itself is removed.
                    val index = tasks.indexOfFirst { it === abstractLoanTask }
                    abstractLoanTask.tasks.forEach {
                        loanTaskPageState.value?.unfinishedLoanTasks?.add(index, it)
                    }
                    loanTaskPageState.value?.unfinishedLoanTasks?.remove(abstractLoanTask)
                }
            }
        }
    }

    /**
     * True when some unfinished task has the id held in eventSelection; false when no page is
     * loaded.
     */
    fun isEventSelected(): Boolean {
        loanTaskPageLive.value?.unfinishedLoanTasks?.let { loanTasks ->
            return loanTasks.any { it.id == eventSelection.first }
        }
        return false
    }

    /**
     * Replaces the tasks of the aggregate at position with the server list, but only when that
     * list is non-empty and the entry there is still an aggregate.
     */
    fun getAggregatedLoanTask(eventId: String, position: Int) {
        tryLaunch(Dispatchers.Main) {
            repository.getAggregatedLoanTask(servicerId, eventId).await().let { list ->
                if (list.isNotEmpty()) {
                    loanTaskPageState.value?.unfinishedLoanTasks?.get(position)?.let { task ->
                        if (task is AggregatedLoanTask) {
                            (loanTaskPageState.value?.unfinishedLoanTasks?.get(position) as AggregatedLoanTask).tasks =
                                list
                            loanTaskPageState.notifyDataChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Notifies observers of either the home list or the task page, then passes completed back
     * unchanged through the returned Deferred.
     */
    suspend fun updateTaskCompletion(completed: Boolean, aggregate: Boolean): Deferred<Boolean> {
        return withContext(Dispatchers.Main) {
            async {
                if (aggregate) mutableTaskList.notifyDataChanged() else loanTaskPageState.notifyDataChanged()
                completed
            }
        }
    }

    fun getAppraisalPagedEvents(guid: String, after: String) {
        tryLaunch(Dispatchers.Main) {
            repository.getAppraisalPagedEvents(guid, after).await().let {
                val current = appraisalEventsState.value
                // The first page becomes the state; a later page becomes it with the events before
                // it in front, so the list grows across calls and the next ask starts after it.
                if (current == null) {
                    appraisalEventsState.safeSetValue(it)
                } else {
                    appraisalEventsState.safeSetValue(it.copy(events = current.events + it.events))
                }
            }
        }
    }

    /**
     * Unlike the other loaders, it takes servicerId as an argument instead of reading the field.
     */
    fun getHomeScreenData(servicerId: String) {
        tryLaunch(Dispatchers.Main) {
            mutableTaskList.setValue(repository.getHomeScreenLoanTasks(servicerId).await())
        }
    }

    /**
     * Each call creates a new LiveData that receives the profile once it has loaded, or null when
     * the source yields nothing.
     */
    private fun getLOProfile() = MutableLiveData<LoProfile>().apply {
        tryLaunch(Dispatchers.Main) {
            this@apply.setValue(profileProvider.loadCurrentProfile(false).awaitSingleOrNull())
        }
    }

    fun fetchLoProfile(): LiveData<LoProfile> = getLOProfile()

    fun getLinks() {
        tryLaunch(Dispatchers.Main) {
            linksState.setValue(linkUtils.getLinksResponse(false).awaitSingleOrNull())
        }
    }

    fun getLoanTasks(isReload: Boolean = false) {
        // Only the latest load lands: entering the task page asks twice, and an earlier answer
        // landing after a swipe would put the swiped task back among the open ones.
        if (::reloadJob.isInitialized) reloadJob.cancel()
        // Example: a page with an aggregate count of 2 refills the home list from its unfinished
        // tasks before it is published, and a reload then refetches the selected aggregate's
        // tasks.
        reloadJob = tryLaunch(Dispatchers.Main) {
            repository.getLoanTasks(servicerId).await().let {
                if (it.aggregateLoanTasksCount < 4) {
                    mutableTaskList.value?.loanTasks?.clear()
                    mutableTaskList.value?.loanTasks?.addAll(it.unfinishedLoanTasks)
                }
                loanTaskPageState.setValue(it)
                if (isReload) getAggregatedLoanTask(
                    eventSelection.first,
                    eventSelection.second
                )
            }
        }
    }

    fun clearMessages() = messageUtils.clearMessages()

    /**
     * Publishes the fetched page and appends its tasks to the aggregate at index; the cast assumes
     * the entry at index is still an aggregate.
     */
    fun getPagedAggregatedTasks(eventId: String, index: Int) {
        tryLaunch(Dispatchers.Main) {
            if (!hasMoreAggregated) return@tryLaunch
            repository.getPagedAggregatedTasks(servicerId, eventId, aggregateCursor).await().let {
                pagedAggregatedState.setValue(it)
                (loanTaskPageState.value?.unfinishedLoanTasks?.get(index) as AggregatedLoanTask).tasks.addAll(it.tasks)
            }
        }
    }

    /**
     * Appends the fetched tasks to the completed list in place before publishing the page result,
     * so observers of resolvedTasksLive already see the grown list.
     */
    fun getPagedResolvedTasks() {
        tryLaunch(Dispatchers.Main) {
            if (!hasMoreResolved) return@tryLaunch
            repository.getPagedResolvedTasks(servicerId, pageCursor).await().let {
                loanTaskPageState.value?.completedLoanTasks?.addAll(it.tasks)
                resolvedTasksState.setValue(it)
            }
        }
    }

    /**
     * Only the creation of the Deferred runs on IO; the caller awaits it in its own context.
     */
    suspend fun markAggregatedTasksComplete(event: String?): Deferred<ArrayList<String>> {
        return  withContext(Dispatchers.IO) { repository.markAggregatedTasksComplete(event) }
    }

    suspend fun markAllTasksComplete(): Deferred<ArrayList<String>> {
        return  withContext(Dispatchers.IO) { repository.markAllTasksComplete() }
    }

    /**
     * Removes the unfinished entry at position; moveLoanTasksToComplete uses it when only a
     * section is given.
     */
    suspend fun dismissLoanTaskAt(position: Int) {
        withContext(Dispatchers.Default) {
            loanTaskPageState.value?.unfinishedLoanTasks?.removeAt(position)
            loanTaskPageState.notifyDataChanged()
        }
    }

    /**
     * Branch choice by argument: with section and position both at least 0, one task inside the
     * aggregate at section is completed; with only section, that page entry is dismissed; with
     * neither and an empty home list, every task is marked complete; otherwise a home-list task is
     * completed by eventId, or by position when eventId is null.
     */
    suspend fun moveLoanTasksToComplete(section: Int = -1, position: Int = -1, eventId: String? = null) {
        withContext(Dispatchers.Main) {
            // The deep copy keeps the page as it was before the change in loanTaskPage while the
            // live lists are mutated below.
            loanTaskPage = loanTaskPageState.value?.deepCopy()
            if (position <= -1 || section <= -1) {
                if (section > -1) {
                    dismissLoanTaskAt(section)
                } else if (taskList.value?.loanTasks?.size == 0) {
                    // An empty home list leads to marking every task complete; the home count is
                    // set to zero locally, with no reload.
                    resolvedGuids.addAll(markAllTasksComplete().await())
                    taskSummary = taskList.value?.copy()
                    taskList.value?.unresolvedLoanTasksCount = 0
                    taskList.notifyDataChanged()
                } else {
                    taskSummary = taskList.value?.copy()
                    // With eventId null, the home entry at position is removed; in both cases
                    // mutateLoanTask then finds the task in the page's unfinished list by its id.
                    if (eventId == null) {
                        (taskList.value?.loanTasks?.removeAt(position) as LoanTask).let {
                            resolvedGuids.add(it.id)
                            mutateLoanTask(arrayListOf(it.id))
                        }
                    } else {
                        (taskList.value?.loanTasks as ArrayList<LoanTask>).find { it.id == eventId }?.let {
                            resolvedGuids.add(it.id)
                            mutateLoanTask(arrayListOf(it.id))
                            taskList.value?.loanTasks?.remove(it)
                        }
                    }
                    taskList.notifyDataChanged()
                }
            } else {
                // A single task inside an aggregated group
                loanTaskPageState.value?.completedLoanTasks?.let { completedLoanTasks ->
                    (loanTaskPageState.value?.unfinishedLoanTasks?.get(section) as AggregatedLoanTask).tasks.removeAt(position).let {
                        resolvedGuids.add(it.id)
                        it.isCompleted = true
                        val copy = loanTaskPageState.value?.unfinishedLoanTasks?.get(section)
                        val guids = repository.markLoanTaskComplete(arrayListOf(it.id)).await()
                        applyLoanTaskChange(copy, guids, position, section, true)
                        completedLoanTasks.add(0, it)
                    }
                }
                loanTaskPageState.notifyDataChanged()
            }
        }
    }


    /**
     * Confirms completion of guids with the server and then updates the page; when section is
     * negative and position is not, nothing local changes.
     */
    fun mutateLoanTask(guids: ArrayList<String>, section: Int = -1, position: Int = -1) {
        // On the main thread: the page's unfinished list that this changes is the task list's adapter's own.
        tryLaunch(Dispatchers.Main) {
            repository.markLoanTaskComplete(guids).await().let { aggregatedList ->
                if (section > -1 || position < 0) {
                    // A negative position selects the tapped task by its id, since entries above it
                    // may have moved it since its actions opened (and a card bound again keeps no
                    // section); otherwise the entry at position.
                    val loanTask = if (position < 0) loanTaskPageState.value?.unfinishedLoanTasks?.firstOrNull { it.id in guids }
                    else loanTaskPageState.value?.unfinishedLoanTasks?.get(position)
                    // section and position fill applyLoanTaskChange's position and
                    // aggregatedPosition parameters, in that order.
                    applyLoanTaskChange(loanTask, aggregatedList, section, position)
                }
            }
        }
    }

    /**
     * Reloads both the home data and the task page only when the mutation returns data;
     * isLaunchChange serves as the reload flag that refetches the selected aggregate.
     */
    fun mutateLoanTaskSettings(setting: LoanTaskSetting, isLaunchChange: Boolean = false) {
        tryLaunch(Dispatchers.Main) {
            if (repository.mutateLoanTaskSettings(settingsGuid, setting).await().data() != null) {
                getHomeScreenData(servicerId)
                getLoanTasks(isLaunchChange)
            }
        }
    }

    /**
     * Expects at least one unfinished task; it notifies observers even when no page is loaded.
     */
    fun removeFirstLoanTask() {
         loanTaskPageState.value?.let {
             val unfinished = it.unfinishedLoanTasks
             unfinished.removeAt(0)
        }
        loanTaskPageState.notifyDataChanged()
    }

    /**
     * For a non-null task, the page's aggregate count drops by one (or becomes 0 if it is absent)
     * and the home data is reloaded. An aggregate takes its title, subtitle (from message), date
     * and count from the first server entry, while a plain task moves from the unfinished list to
     * the front of the completed list.
     */
    private fun applyLoanTaskChange(
        loanTask: AbstractLoanTask?,
        aggregatedTaskList: List<AbstractLoanTask>,
        position: Int,
        aggregatedPosition: Int,
        removed: Boolean = false
    ) {
        loanTask?.let { task ->
            loanTaskPageState.value?.aggregateLoanTasksCount = loanTaskPageState.value?.aggregateLoanTasksCount?.minus(1) ?: 0
            getHomeScreenData(servicerId)
            if (task is AggregatedLoanTask) {
                task.title = aggregatedTaskList.first().title
                task.subtitle = aggregatedTaskList.first().message
                task.date = aggregatedTaskList.first().date
                task.count = (aggregatedTaskList.first() as AggregatedLoanTask).count
                // Unless the task was already removed from its group, the entry at position inside
                // the aggregate at aggregatedPosition is flagged completed.
                if (!removed) {
                    (loanTaskPageState.value?.unfinishedLoanTasks?.get(aggregatedPosition) as AggregatedLoanTask).tasks[position].isCompleted = true
                }
            } else if (task is LoanTask) {
                loanTaskPageState.value?.unfinishedLoanTasks?.remove(task)
                loanTaskPageState.value?.completedLoanTasks?.add(0, task)
                loanTaskPageState.notifyDataChanged()
            }
        }
    }

}
