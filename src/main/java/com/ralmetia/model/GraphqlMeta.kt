/*
 * Holds paging state for GraphQL queries. toMap writes the same camelCase keys that the parser
 * reads, so a parsed value maps back to matching keys.
 */
package com.ralmetia.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

data class GraphqlMeta(
    val filteredTotal: Int = 0,
    val after: String = "",
    val pageSize: Int = 20,
    val hasNextPage: Boolean = true,
    val page: Int = 1
) {
    fun toMap(): Map<String, Any> {
        return mapOf(
            "page" to page,
            "pageSize" to pageSize,
            "hasNextPage" to hasNextPage,
            "filteredTotal" to filteredTotal,
            "after" to after
        )
    }

    companion object {
        val parser: (JSONObject) -> GraphqlMeta = { json ->
            val page = JsonUtils.getInt(json, "page", 1)
            val pageSize = JsonUtils.getInt(json, "pageSize", 20)
            val hasNextPage = JsonUtils.getBoolean(json, "hasNextPage", false)
            val filteredTotal = JsonUtils.getInt(json, "filteredTotal", 0)
            val after = JsonUtils.getStringOrDefault(json, "after", "")
            GraphqlMeta(filteredTotal, after, pageSize, hasNextPage, page)
        }
    }
}
