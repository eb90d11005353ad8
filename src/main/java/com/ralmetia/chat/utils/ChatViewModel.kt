/*
 * Backs a screen where the user searches for people, picks them as chips and then opens or
 * messages a channel for the picked members. Search text pushed into searchQuerySubject drives
 * loadChannels, which pages through GetChannelsQuery results and publishes the suggestions not yet
 * selected through visibleChips. Emissions on loadTriggerSubject and messageText query or check a
 * channel for the selected members' guids, store the summary in channelSummaryCache and report its
 * guid through messageEvents. Every Rx subscription is held in disposables, which onCleared
 * clears.
 */
package com.ralmetia.chat.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Input
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.nav.asOptional as of
import com.ralmetia.util.handleLoadError
import com.ralmetia.util.with
import com.ralmetia.util.safeSetValue
import fragment.ContactsAdapter
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import unnamed.CheckRelationshipMutation
import unnamed.GetChannelQuery
import unnamed.GetChannelsQuery
import unnamed.toChannelMembers
import unnamed.toChannelSummary
import unnamed.toRelationshipChannelSummary

class ChatViewModel : ViewModel() {
    @Inject
    lateinit var snServiceProvider: ServiceClients
    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache
    @Inject
    lateinit var app: GlobalApplication
    @Inject
    lateinit var logUtils: AnalyticsTracker
    @Inject
    lateinit var authUtils: SessionStorage
    @Inject
    lateinit var chatDAO: ChatDao

    private var pendingRequest: Disposable? = null
    private val disposables = CompositeDisposable()
    /**
     * Starts as an empty string so the first load is allowed; loadChannels does nothing while this
     * is null. extractChips replaces it with each page's endCursor, and setSearchQuery resets it
     * to "".
     */
    private var pagingCursor: String? = ""
    private var searchQuery: String = ""
    private val searchQuerySubject = BehaviorSubject.create<String>()
    private val messageText = BehaviorSubject.create<String>()
    private val loadTriggerSubject = BehaviorSubject.create<Boolean>()
    private val suggestedChips: MutableList<ChannelMember> = mutableListOf()
    private val messageEvents = MutableLiveData<Pair<String?, String?>>()
    private val isCheckingMessage = MutableLiveData<Boolean>()
    private val isLoadingChannels = MutableLiveData<Boolean>()
    private val visibleChips = MutableLiveData<List<ChannelMember>>()
    private val isRefreshing = MutableLiveData<Boolean>()
    private val relationshipWarnings = MutableLiveData<Boolean>()
    /**
     * The JVM name keeps the property's generated getter from clashing with the getSelectedChips()
     * function, which exposes the same list as a read-only List.
     */
    @get:JvmName("getSelectedChipsMutable") var selectedChips = mutableListOf<ChannelMember>()

    /**
     * Injection has to happen before the three subscriptions are made, because their error
     * handlers call logUtils::logError and handleLoadError on injected fields.
     */
    init {
        GlobalApplication.appComponent.inject(this)
        subscribeToMessages(messageText, false)
        subscribeToSearchQuery(searchQuerySubject)
        subscribeToLoadTrigger(loadTriggerSubject)
    }

    /**
     * Besides mapping, this stores the page's endCursor for the next PAGING call. Null details
     * return an empty list and leave the cursor unchanged. distinct() drops equal members that
     * come from several edges.
     */
    private fun extractChips(details: ContactsAdapter?): List<ChannelMember> {
        return if (details != null) {
            setPagingCursor(details.pageInfo.endCursor)
            details.edges
                ?.flatMap { it?.node?.toChannelMembers(authUtils.getString("guid")).orEmpty() }?.distinct()
                ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * Suggestions minus any chip already selected, compared with equals(). For example, with
     * suggestions [A, B, C] and A selected, [B, C] is published.
     */
    private fun updateVisibleChips() {
        visibleChips.safeSetValue(suggestedChips
            .filter { chip -> !getSelectedChips().contains(chip) }
            .toList())
    }

    /**
     * A query equal to the stored one is treated as a reload, which shows the refresh indicator. A
     * new query is a filter, which does not. Example: with "ann" stored, emitting "ann" gives
     * RELOADING and emitting "anna" gives FILTERING. Both replace the suggestion list.
     */
    private fun subscribeToSearchQuery(observable: Observable<String>): Boolean {
        return disposables.add(
            observable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ query ->
                    val refreshType = if (getSearchQuery() == query) {
                        RefreshType.RELOADING
                    } else {
                        RefreshType.FILTERING
                    }

                    // This also resets the cursor, so the load that follows fetches the first
                    // page.
                    setSearchQuery(query)
                    loadChannels(refreshType = refreshType)
                }, logUtils::logError)
        )
    }

    private fun subscribeToLoadTrigger(observable: Observable<Boolean>): Boolean {
        return disposables.add(
            observable.flatMapMaybe {
                // Set before the request so that message checks are skipped while a channel lookup
                // is running.
                isLoadingChannels.safeSetValue(true)

                (GetChannelQuery(
                    text = Input.absent(),
                    count = Input.optional(50),
                    members = Input.optional(getSelectedChips().map { it.guid })
                )).with(snServiceProvider)
                    .firstElement()
                    .map { (it.data?.channel?.toChannelSummary(chatDAO)).of() }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ result ->
                    isLoadingChannels.safeSetValue(false)

                    // The channel is wrapped as an optional, so a response without a channel still
                    // reaches this point. It clears the loading flag without emitting an event.
                    val summary = result.value
                    if (summary != null) {
                        channelSummaryCache.updateSummary(summary)
                        // The message half is null because a load trigger carries no text.
                        messageEvents.safeSetValue(Pair(summary.channel.guid, null))
                    }
                }, { error ->
                    handleLoadError(app, logUtils, error)
                    isLoadingChannels.safeSetValue(false)
                })
        )
    }

    private fun subscribeToMessages(
        observable: Observable<String>,
        shouldForceSendMessage: Boolean
    ): Boolean {
        // With shouldForceSendMessage true, the takeUntil predicate holds for the first result, so
        // that subscription completes after one check. With false, it stays subscribed for the
        // ViewModel's lifetime.
        return disposables.add(
            observable.flatMapMaybe { message ->
                if (getSelectedChips().isNotEmpty() && getIsLoadingChannels().value == false) {
                    isCheckingMessage.safeSetValue(true)

                    (CheckRelationshipMutation(
                            getSelectedChips().map { it.guid }.toList(),
                            shouldForceSendMessage
                        )).with(snServiceProvider)
                        .firstElement()
                        .map { (it.data?.checkRelationship).of() }
                        .map { result ->
                            val relationship = result.value
                            // Only this exact warning text sets the flag. Nothing in this class
                            // sets it back to false.
                            if (relationship?.warnings?.contains("Relationship Warning") == true) {
                                relationshipWarnings.safeSetValue(true)
                            }

                            // The summary can be null here. The subscriber then emits no event but
                            // still clears isCheckingMessage.
                            Pair(relationship?.channel?.toRelationshipChannelSummary(chatDAO), message)
                        }
                } else {
                    Maybe.empty()
                }
            }
                .takeUntil { shouldForceSendMessage }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    isCheckingMessage.safeSetValue(false)

                    if (it.first != null) {
                        channelSummaryCache.updateSummary(it.first!!)
                        messageEvents.safeSetValue(Pair(it.first!!.channel.guid, it.second))
                    }
                }, { error ->
                    handleLoadError(app, logUtils, error)
                    isCheckingMessage.safeSetValue(false)
                })
        )
    }

    fun getIsLoadingChannels(): LiveData<Boolean> = isLoadingChannels
    fun getSelectedChips(): List<ChannelMember> = selectedChips
    /**
     * The subjects are exposed directly so the UI can push search text, load triggers and messages
     * into the subscriptions made in init.
     */
    fun getSearchQuerySubject() = searchQuerySubject
    fun getLoadTriggerSubject() = loadTriggerSubject
    fun getMessageText() = messageText
    fun getRelationshipWarnings(): LiveData<Boolean> = relationshipWarnings
    fun getSearchQuery() = searchQuery
    fun getVisibleChips(): LiveData<List<ChannelMember>> = visibleChips
    fun getIsRefreshing(): LiveData<Boolean> = isRefreshing
    fun getMessageEvents(): LiveData<Pair<String?, String?>> = messageEvents
    fun getIsCheckingMessage(): LiveData<Boolean> = isCheckingMessage

    /**
     * Returns null when the cursor is null, meaning no request is sent. Otherwise it returns the
     * result of adding the new request to disposables.
     */
    fun loadChannels(refreshType: RefreshType): Boolean? {
        return pagingCursor?.let {
            // Disposing the previous request stops a slower, outdated response from overwriting
            // newer suggestions.
            pendingRequest?.let { pendingRequest ->
                if (!pendingRequest.isDisposed) {
                    pendingRequest.dispose()
                }
            }

            // Filtering updates the list silently. Reloading and paging show the refresh
            // indicator.
            if (refreshType != RefreshType.FILTERING) {
                isRefreshing.safeSetValue(true)
            }

            GetChannelsQuery(
                text = Input.optional(searchQuery),
                count = Input.optional(50),
                cursor = Input.optional(it)
            )
                .run {
                    this.with(snServiceProvider)
                        .firstElement()
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { data ->
                            extractChips(data.data?.channels?.fragments?.details)
                        }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    isRefreshing.safeSetValue(false)

                    // PAGING appends to the existing suggestions, and any other type replaces
                    // them. For example, two pages of up to 50 channels can yield up to 100
                    // suggestions before distinct filtering by the visible list.
                    if (refreshType != RefreshType.PAGING) {
                        suggestedChips.clear()
                    }

                    suggestedChips.addAll(it)
                    updateVisibleChips()
                }, { error ->
                    handleLoadError(app, logUtils, error)
                    isRefreshing.safeSetValue(false)
                })
                .apply { pendingRequest = this }
                .run(disposables::add)

        }
    }

    /**
     * removeAt throws IndexOutOfBoundsException for an index outside the selected list.
     */
    fun removeSelectedChip(index: Int) {
        selectedChips.removeAt(index)
        updateVisibleChips()
    }

    fun setPagingCursor(cursor: String?) {
        pagingCursor = cursor
    }

    fun setSearchQuery(query: String) {
        searchQuery = query
        setPagingCursor("")
    }

    override fun onCleared() {
        disposables.clear()
    }

    fun addSelectedChip(chip: ChannelMember) {
        selectedChips.add(chip)
        updateVisibleChips()
    }

    /**
     * visibleChips is not recomputed here. It changes on the next add, remove or completed load.
     */
    fun clearSelectedChips() {
        selectedChips.clear()
    }

    /**
     * replay().autoConnect() subscribes to the BehaviorSubject, which hands over its latest text.
     * That text is therefore re-checked right away with the force flag set, and the subscription
     * ends after one result.
     */
    fun checkRelationship(): Boolean {
        return subscribeToMessages(
            observable = messageText.replay().autoConnect(),
            shouldForceSendMessage = true
        )
    }
}
