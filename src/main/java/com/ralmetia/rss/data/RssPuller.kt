/*
 * Fetches each feed type from the network service and stores it through RssCache, recording when
 * each type was last saved. A FeedLoader for each type holds its busy flag, loading state and
 * errors, and refresh hands work to it. refreshIfStale does so only when the saved timestamp is
 * over a day old and the app is connected.
 */
package com.ralmetia.rss.data

import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.feed.model.FeedType
import io.reactivex.Completable
import javax.inject.Inject

class RssPuller @Inject constructor(
    private val app: GlobalApplication,
    val profileProvider: ProfileLoader,
    val snServiceProvider: ServiceClients,
    val rssCache: RssCache,
    val prefs: SettingsStore
) {

    /**
     * Built for every FeedType value, so getValue in getErrors and getLoadingState always finds a
     * loader.
     */
    private val workers: Map<FeedType, FeedLoader> = enumValues<FeedType>().associateWith { FeedLoader(it) }

    // A feed is stale once more than a day has passed since its last update.
    private fun isStale(type: FeedType): Boolean {
        return when (type) {
            // For example, an update 25 hours ago is older than now minus one day, so the feed is
            // stale; one 23 hours ago is not.
            FeedType.ARTICLE -> prefs.getLong(TimestampSetting.LAST_ARTICLES_UPDATE) < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
            FeedType.NEWS -> prefs.getLong(TimestampSetting.LAST_NEWS_UPDATE) < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        }
    }

    fun getErrors(type: FeedType): LiveData<Throwable> {
        return workers.getValue(type).errors
    }

    fun getLoadingState(type: FeedType): LiveData<Boolean> {
        return workers.getValue(type).loadingState
    }

    fun refresh(type: FeedType, forceReload: Boolean = true) {
        workers[type]?.load(forceReload)
    }

    fun refreshIfStale(type: FeedType) {
        if (isStale(type) && app.isConnected) {
            refresh(type, false)
        }
    }

    private inner class FeedLoader(private val feedType: FeedType) {
        private val _errors = MutableLiveData<Throwable>()
        private val _loadingState = MutableLiveData<Boolean>()
        /**
         * A plain flag read and written by load and setLoading. A second load while one is running
         * returns at once instead of starting another request.
         */
        private var loading: Boolean = false

        val errors: LiveData<Throwable>
            get() = _errors

        val loadingState: LiveData<Boolean>
            get() = _loadingState

        fun load(forceReload: Boolean) {
            if (loading) return
            setLoading(true)

            val loadRequest = when (feedType) {
                FeedType.ARTICLE -> this.loadArticles(forceReload)
                FeedType.NEWS -> this.loadNews(forceReload)
            }

            // Nothing is fetched until this subscribe. Either outcome clears the loading flag, and
            // failures are also posted to errors.
            loadRequest.subscribe(
                {
                    setLoading(false)
                },
                {
                    setLoading(false)
                    it.printStackTrace()
                    _errors.postValue(it)
                }
            )
        }

        /**
         * Uses the current profile's contact guid, the device id and the stored activation code to
         * request the blog feed, sending an empty string when no code is saved.
         */
        private fun loadArticles(forceReload: Boolean): Completable {
            return profileProvider
                .loadCurrentProfile(forceReload)
                .flatMap { profile ->
                    snServiceProvider.service.getBlogFeed(
                        prefs.getDeviceId(),
                        prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE) ?: "",
                        profile.contactID.guid
                    )
                }
                .flatMapCompletable { articles ->
                    // The timestamp is written only after the save finishes, so a failed save
                    // leaves the feed stale.
                    rssCache.saveFeed(articles)
                        .doOnComplete { prefs.setLong(TimestampSetting.LAST_ARTICLES_UPDATE, System.currentTimeMillis()) }
                }
        }

        private fun loadNews(forceReload: Boolean): Completable {
            return profileProvider
                .loadCurrentProfile(forceReload)
                .flatMap { snServiceProvider.service.getNewsFeed() }
                .flatMapCompletable { news ->
                    rssCache.saveFeed(news)
                        .doOnComplete { prefs.setLong(TimestampSetting.LAST_NEWS_UPDATE, System.currentTimeMillis()) }
                }
        }

        /**
         * postValue delivers on the main thread later, while loading changes at once, so the guard
         * in load sees the new value before observers do.
         */
        fun setLoading(isLoading: Boolean) {
            loading = isLoading
            _loadingState.postValue(isLoading)
        }
    }
}
