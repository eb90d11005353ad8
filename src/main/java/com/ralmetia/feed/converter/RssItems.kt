/*
 * Turns an RSS response body into FeedItems of one FeedType by reading its character stream
 * through RssParser and mapping each parsed entry. Dates are formatted by DateUtils when present,
 * and the id is always left null.
 */
package com.ralmetia.feed.converter

import com.ralmetia.feed.model.FeedItem
import com.ralmetia.feed.model.FeedType
import com.ralmetia.util.DateUtils
import okhttp3.ResponseBody

// Returns an empty list when the body can't be parsed
fun ResponseBody.toRssItems(type: FeedType): List<FeedItem> {
    try {
        return RssParser().parse(this.charStream()) {
            FeedItem(
                    type,
                    it.title(),
                    it.link(),
                    it.author(),
                    it.date()?.let { DateUtils.formatDate(it) },
                    it.summary(),
                    it.content(),
                    null)
        }
    } catch (exception: Exception) {
        exception.printStackTrace()

        return emptyList()
    }
}
