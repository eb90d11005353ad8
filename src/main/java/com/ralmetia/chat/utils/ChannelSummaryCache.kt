/*
 * Keeps an in-memory list of channel summaries that is loaded page by page through a GraphQL
 * channels query, or one channel at a time, and mirrored into the chat DAO as channels, users and
 * membership rows. Every change to the list goes through setSummaries, which drops repeated guids,
 * sorts newest-first and raises the LiveData signal. The paging cursor and the more-pages flag are
 * carried between calls to getRefreshCompletable.
 */
package com.ralmetia.chat.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.models.ChannelMembership
import com.ralmetia.chat.models.ChannelSummary
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.with
import com.ralmetia.util.safeSetValue
import io.reactivex.Completable
import io.reactivex.CompletableSource
import unnamed.GetChannelQuery
import unnamed.GetChannelsQuery
import unnamed.toChannelSummary

open class ChannelSummaryCache(
    private val snServiceProvider: ServiceClients,
    private val chatDAO: ChatDao
) {
    /**
     * Overwritten from the viewer's settings on each fetched page; empty when the response has
     * none.
     */
    var currentFilter: String = ""
    private var summaries = listOf<ChannelSummary>()
    /**
     * End cursor of the last page fetched; null before the first page or after the final one.
     */
    private var cursor: String? = null
    private var hasFetched = false
    private var hasMorePages = false
    private val changedSignal = MutableLiveData<Boolean>()

    fun getAll(): List<ChannelSummary> {
        return summaries
    }

    fun getCursor(): String? {
        return cursor
    }

    fun isLoaded() = hasFetched

    fun getChangedLiveData(): LiveData<Boolean> {
        return changedSignal
    }

    /**
     * With append, the current list comes before the new page, so the copy already held wins for a
     * repeated guid.
     */
    private fun mergeSummaries(newSummaries: List<ChannelSummary>, append: Boolean) {
        hasFetched = true
        if (append) {
            setSummaries(this.summaries + newSummaries)
        } else {
            setSummaries(newSummaries)
        }
    }

    private fun saveToDatabase(newSummaries: List<ChannelSummary>) {
        val channels = newSummaries.map { summary -> summary.channel }
        chatDAO.insertChannels(channels)

        // Channels go in as one batch first, then each channel's users and one membership row per
        // member.
        for (channelSummary in newSummaries) {
            chatDAO.insertUsers(channelSummary.members)

            // Store each member's membership of the channel
            for (user in channelSummary.members) {
                chatDAO.insertCrossRef(ChannelMembership(channelSummary.channel.channelId, user.userId))
            }
        }
    }

    /**
     * Only the first summary seen for each guid is kept, so the order of the input decides which
     * duplicate survives.
     */
    private fun setSummaries(newSummaries: List<ChannelSummary>) {
        val uniqueSet = HashSet<String>()
        val uniqueList = ArrayList<ChannelSummary>()
        for (summary in newSummaries) {
            if (uniqueSet.add(summary.channel.guid)) {
                uniqueList.add(summary)
            }
        }
        // The comparator compares the other summary's timestamp against this one's, giving newest
        // first; with times 5 and 9, the 9 comes first.
        this.summaries = uniqueList.sortedWith(RecencyComparator())
        changedSignal.safeSetValue(true)
    }

    fun updateSummary(summary: ChannelSummary) {
        // Any older copy is removed first, so the new summary replaces it rather than being
        // dropped as a duplicate.
        val updatedSummaries = summaries.filter { it.channel.guid != summary.channel.guid }
        setSummaries(listOf(summary) + updatedSummaries)

        // Save just this updated channel
        saveToDatabase(listOf(summary))
    }

    /**
     * Loads all the necessary information about a channel
     */
    suspend fun fetchChannelSummary(channelId: String): ChannelSummary? {
        // Only the channel id is sent; the other two query arguments are left absent.
        val channelResponse = snServiceProvider.apolloClient
            .query(GetChannelQuery(Input.optional(channelId), Input.absent(), Input.absent()))
            .await()

        val summary = channelResponse.data?.channel?.let { data ->
            data.toChannelSummary(chatDAO)
        }

        // When the response has no channel, the cache and database are left unchanged.
        if (summary != null) {
            updateSummary(summary)
        }

        return summary
    }

    fun clearCache() {
        setSummaries(ArrayList())
        chatDAO.clearChannels()
        chatDAO.clearUsers()
        chatDAO.clearCrossRefs()
    }

    fun findSummaryById(channelId: String): ChannelSummary? {
        return summaries.find { s -> s.channel.guid == channelId }
    }

    // Uses the cached summary if there is one, otherwise loads it
    suspend fun getSummary(channelId: String): ChannelSummary? {
        return findSummaryById(channelId) ?: fetchChannelSummary(channelId)
    }

    /**
     * With replace true, paging continues from the stored cursor and the page is appended; with
     * false, paging restarts and the page replaces the list.
     */
    open fun getRefreshCompletable(replace: Boolean = false): Completable {
        // Unless appending, start again from the first page
        if (!replace) {
            hasMorePages = true
            cursor = null
        }

        // Reached only when continuing, after the previous page reported no end cursor.
        if (!hasMorePages) {
            return Completable.complete()
        }

        // The stored cursor is passed as the first query argument; the second argument is always
        // absent.
        val topArg: Input<String> = cursor?.let { Input.optional(it) } ?: Input.absent()
        val afterArg: Input<String> = Input.absent()

        val query = GetChannelsQuery(topArg, afterArg)
            .with(snServiceProvider)
            .firstElement()

        return query.map { response ->
            currentFilter = response.data?.viewer?.settings?.filter ?: ""

            val edges = response.data?.channels?.let { connection ->
                cursor = connection.pageInfo.endCursor
                // A null end cursor marks the last page, so the next continuing call completes
                // without a query.
                hasMorePages = cursor != null

                connection.edges?.mapNotNull { edge ->
                    edge?.node?.let { it.toChannelSummary(chatDAO) }
                }
            }

            return@map edges
        }.flatMapCompletable { summaries ->
            CompletableSource { observer ->
                mergeSummaries(summaries!!, replace)
                saveToDatabase(summaries)
                observer.onComplete()
            }
        }
    }

    class RecencyComparator : Comparator<ChannelSummary> {
        override fun compare(thisSummary: ChannelSummary, otherSummary: ChannelSummary): Int {
            return compareValues(otherSummary.channel.updatedAt.time , thisSummary.channel.updatedAt.time)
        }
    }
}
