package com.ralmetia.rss.data

import com.ralmetia.feed.model.FeedType

// Converts feed types to and from their stored ids; unknown ids fall back to ARTICLE.
class RssTypes {

    companion object {
        @JvmStatic
        fun toId(rssType: FeedType): Int {
            return rssType.id
        }

        @JvmStatic
        fun fromId(id: Int): FeedType {
            // Matches by id rather than ordinal, so reordering the enum keeps stored ids valid.
            return enumValues<FeedType>().firstOrNull { it.id == id } ?: FeedType.ARTICLE
        }
    }
}
