package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/**
 * A kind of link a contact can add. hasInput types take a title typed in by the user.
 */
data class ButtonType(
    val type: String,
    val title: String,
    val hasInput: Boolean
) {
    fun toMap(): Map<String, Any> = mapOf("type" to type, "title" to title, "has_input" to hasInput)

    companion object {
        val parser: (JSONObject) -> ButtonType = {
            ButtonType(
                JsonUtils.getString(it, "type"),
                JsonUtils.getString(it, "title"),
                JsonUtils.getBoolean(it, "has_input", false)
            )
        }
    }
}
