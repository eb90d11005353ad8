/*
 * Storage operations for feed items, keyed by the integer id of a feed type.
 */
package com.ralmetia.rss.data

import androidx.lifecycle.LiveData
import com.ralmetia.feed.model.FeedItem

interface RssDao {

    fun insertAll(items: List<FeedItem>)

    fun deleteAll()

    fun getItemsByType(type: Int): LiveData<List<FeedItem>>

    fun deleteByType(type: Int)
}
