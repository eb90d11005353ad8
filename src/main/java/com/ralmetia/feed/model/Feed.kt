/*
 * Common shape of parsed feeds: a FeedType tag plus its list of items.
 */
package com.ralmetia.feed.model

interface Feed {
    val type: FeedType
    val items: List<FeedItem>
}
