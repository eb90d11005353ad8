/*
 * Holds parsed news items; type defaults to NEWS, but a caller may pass any value.
 */
package com.ralmetia.feed.model

data class NewsFeed(override val items: List<FeedItem>, override val type: FeedType = FeedType.NEWS) : Feed
