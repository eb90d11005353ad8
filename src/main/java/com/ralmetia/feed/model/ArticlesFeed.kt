/*
 * Holds parsed article items; type defaults to ARTICLE, but a caller may pass any value.
 */
package com.ralmetia.feed.model

data class ArticlesFeed(override val items: List<FeedItem>, override val type: FeedType = FeedType.ARTICLE) : Feed
