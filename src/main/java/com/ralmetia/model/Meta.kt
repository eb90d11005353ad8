/*
 * Holds page-numbered paging state, using the same snake_case keys in toMap and the parser.
 */
package com.ralmetia.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

data class Meta(
    val page: Int = 1,
    val perPage: Int = 0,
    val totalItems: Int = 0,
    val totalPages: Int = 0
) {
    /**
     * Computed once at construction. Page 2 of 3 gives false, page 3 of 3 gives true, and the
     * defaults of page 1 of 0 pages also count as the last page.
     */
    val isLastPage = page >= totalPages

    fun toMap(): Map<String, Any> {
        return mapOf(
            "page" to page,
            "per_page" to perPage,
            "total_items" to totalItems,
            "total_pages" to totalPages
        )
    }

    companion object {
        val parser: (JSONObject) -> Meta = { json ->
            Meta(
                JsonUtils.getInt(json, "page", 1),
                JsonUtils.getInt(json, "per_page", 0),
                JsonUtils.getInt(json, "total_items", 0),
                JsonUtils.getInt(json, "total_pages", 0)
            )
        }

        /**
         * Describes a single page holding every item. fromCount(5) gives perPage 5, totalItems 5
         * and totalPages 1, so isLastPage is true.
         */
        fun fromCount(count: Int): Meta {
            return Meta(perPage = count, totalItems = count, totalPages = 1)
        }

        fun fromCollection(collection: Collection<*>): Meta {
            return fromCount(collection.size)
        }
    }
}
