/*
 * Wraps RssDao so feed items are read as LiveData and written or deleted on the RxJava io
 * scheduler.
 */
package com.ralmetia.rss.data

import androidx.lifecycle.LiveData
import com.ralmetia.feed.model.Feed
import com.ralmetia.feed.model.FeedItem
import com.ralmetia.feed.model.FeedType
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RssCache
@Inject constructor(private val dao: RssDao) {

    fun clearAll() {
        clearFeed(null)
    }

    // A null type deletes every item. The work runs at once on the io scheduler and any failure is
    // dropped, so callers see no outcome.
    fun clearFeed(type: FeedType?) {
        Completable.fromAction {
            if (type == null) {
                dao.deleteAll()
            } else {
                dao.deleteByType(type.id)
            }
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    fun getItems(type: FeedType): LiveData<List<FeedItem>> = dao.getItemsByType(type.id)

    // Replaces all stored items of the feed's type with the feed's items.
    fun saveFeed(feed: Feed): Completable {
        // Nothing runs until the returned Completable is subscribed, and RssPuller chains that
        // subscription after a fetch.
        return Single.just(feed)
            .subscribeOn(Schedulers.io())
            .map {
                dao.deleteByType(it.type.id)
                dao.insertAll(it.items)
            }
            .ignoreElement()
    }
}
