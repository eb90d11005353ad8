package com.ralmetia.contacts

import android.os.Bundle
import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/**
 * A link shown on a contact's profile (web page, social profile, custom button), or one the app
 * opens. external opens it in the system browser instead of in the app; headers go with the
 * request.
 */
data class ContactLink(
    val id: String = "",
    val type: String = "",
    val title: String = "",
    val url: String = "",
    val description: String = "",
    val external: Boolean = false,
    val headers: Map<String, String> = emptyMap()
) {
    /** The headers as the Bundle a browser intent takes. */
    val headerBundle: Bundle
        get() = Bundle().apply { headers.forEach { (k, v) -> putString(k, v) } }

    /** A social network profile: the link type ids that have a network's icon (ProfileActionsFragment.getLinkIcon); other ids are web links. */
    val isSocial: Boolean
        get() = type.toIntOrNull() in setOf(1, 2, 3, 4, 5, 6, 11, 12, 13, 14)

    /** The link type's code as sent ("72" opens verification of assets); also read as page number or type id. */
    val code: String get() = type
    val pageNumber: String get() = type
    val typeId: String get() = type

    /** The label a profile mockup shows on the link's line. */
    val firstName: String get() = title

    fun toMap(): Map<String, Any?> =
        mapOf("id" to id, "link_type" to type, "title" to title, "url" to url, "description" to description)

    fun toJson(): JSONObject = JSONObject()
        .put("id", id).put("link_type", type).put("title", title).put("url", url).put("description", description)

    companion object {
        val parser: (JSONObject) -> ContactLink = {
            ContactLink(
                JsonUtils.getStringOrNull(it, "id") ?: JsonUtils.getString(it, "guid"),
                JsonUtils.getStringOrNull(it, "link_type") ?: JsonUtils.getString(it, "type"),
                JsonUtils.getString(it, "title"),
                JsonUtils.getString(it, "url"),
                JsonUtils.getString(it, "description")
            )
        }
    }
}
