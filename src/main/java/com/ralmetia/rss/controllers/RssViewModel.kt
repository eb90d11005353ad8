/*
 * Gives screens each feed type's stored items, loading state and errors, and asks RssPuller for
 * refreshes. Item lists come from RssCache and are kept per type after the first request, while
 * the rest passes straight through to RssPuller.
 */
package com.ralmetia.rss.controllers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.feed.model.FeedItem
import com.ralmetia.feed.model.FeedType
import com.ralmetia.rss.data.RssCache
import com.ralmetia.rss.data.RssPuller
import javax.inject.Inject

class RssViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var rssPuller: RssPuller

    @Inject
    lateinit var rssCache: RssCache

    /**
     * Set by the first load call and never cleared, so it shows that a refresh was requested, not
     * that one finished.
     */
    private var loaded: Boolean = false
    private val liveDataByType: MutableMap<FeedType, LiveData<List<FeedItem>>> = mutableMapOf()

    init {
        GlobalApplication.appComponent.inject(this)
    }

    val isLoaded: Boolean
        get() = loaded

    private fun loadFromCache(type: FeedType): LiveData<List<FeedItem>> {
        synchronized(this) {
            var results: LiveData<List<FeedItem>> = rssCache.getItems(type)
            // Kept so that later getFeed calls for this type return the same LiveData instead of
            // querying the cache again.
            liveDataByType[type] = results
            return results
        }
    }

    fun getErrors(type: FeedType): LiveData<Throwable> {
        return rssPuller.getErrors(type)
    }

    fun getLoadingState(type: FeedType): LiveData<Boolean> {
        return rssPuller.getLoadingState(type)
    }

    fun getFeed(type: FeedType): LiveData<List<FeedItem>> =
        liveDataByType[type] ?: loadFromCache(type)

    fun load(type: FeedType, forceReload: Boolean) {
        loaded = true

        if (forceReload) {
            rssPuller.refresh(type)
        } else {
            rssPuller.refreshIfStale(type)
        }
    }
}
