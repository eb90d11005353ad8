package com.ralmetia.contacts

import com.ralmetia.common.util.responseConverter
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter

/**
 * A contact's links (REST /api/v1/links), the custom buttons, and the link types a contact may
 * add. cacheTtl is how long, in seconds, the response may be served from the cache.
 */
data class LinksResponse(
    val links: List<ContactLink> = emptyList(),
    val baseUrl: String = "",
    val buttons: List<ContactLink> = emptyList(),
    val buttonTypes: List<ButtonType> = emptyList(),
    val punchOutEnabled: Boolean = false,
    val cacheTtl: Long = 0,
    /** Whether the viewer may see the loan officer's full profile (tabs for info and contacts). */
    val hasLoAccess: Boolean = false
) {
    val socialLinks: List<ContactLink> get() = links.filter { it.isSocial }
    val webLinks: List<ContactLink> get() = links.filterNot { it.isSocial }

    fun isNotEmpty(): Boolean = links.isNotEmpty() || buttons.isNotEmpty()

    /** The same JSON form parser reads, for the links cache. */
    fun toJson(): JSONObject = JSONObject()
        .put("links", JSONArray(links.map { it.toJson() }))
        .put("base_url", baseUrl)
        .put("buttons", JSONArray(buttons.map { it.toJson() }))
        .put("button_types", JSONArray(buttonTypes.map { JSONObject(it.toMap()) }))
        .put("punch_out_enabled", punchOutEnabled)
        .put("cache_ttl", cacheTtl)
        .put("has_lo_access", hasLoAccess)

    companion object {
        val parser: (JSONObject) -> LinksResponse = {
            LinksResponse(
                JsonUtils.getConvertedList(it, "links", ContactLink.parser),
                JsonUtils.getString(it, "base_url"),
                JsonUtils.getConvertedList(it, "buttons", ContactLink.parser),
                JsonUtils.getConvertedList(it, "button_types", ButtonType.parser),
                JsonUtils.getBoolean(it, "punch_out_enabled", false),
                JsonUtils.getLong(it, "cache_ttl", 0),
                JsonUtils.getBoolean(it, "has_lo_access", false)
            )
        }
        val converter: Converter<ResponseBody, LinksResponse> = responseConverter(parser)
    }
}
