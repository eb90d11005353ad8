package com.ralmetia.feed.model

/**
 * id is the value written to a Parcel, so existing ids must not be renumbered.
 */
enum class FeedType(val id: Int) {
    ARTICLE(1),
    NEWS(2);

    companion object {
        // Unknown ids fall back to ARTICLE
        fun fromId(id: Int): FeedType {
            return values().firstOrNull { it.id == id } ?: ARTICLE
        }
    }
}
