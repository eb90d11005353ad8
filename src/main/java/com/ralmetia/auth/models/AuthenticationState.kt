/*
 * Holds one screen of the authentication flow: title, error text, input fields, primary, secondary
 * and extra actions, refresh rate, keyboard flag and welcome lines. The companion parser fills it
 * from a JSON object by reading snake_case keys through JsonUtils. Each field entry goes to
 * AuthenticationField.parser and each action to ActionItem.parser.
 */
package com.ralmetia.auth.models

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/**
 * Data class representing the state of the authentication flow.
 */
data class AuthenticationState(
        val title: String = "",
        val error: String = "",
        val fields: List<AuthenticationField> = listOf(),
        val primaryAction: ActionItem? = null,
        val secondaryAction: ActionItem? = null,
        val additionalActions: List<ActionItem>? = null,
        val refreshRate: Long = -1,
        val showKeyboard: Boolean = false,
        val welcomeHeader: List<String>? = null
) {

    // First field whose key is not blank
    val firstFieldWithName: AuthenticationField?
        get() = fields.firstOrNull { it.expertChooserKey.isNotBlank() }

    companion object {
        /**
         * The fallbacks given to JsonUtils, -1L for "refresh_rate" and false for "show_keyboard",
         * match the constructor defaults.
         */
        val parser = { json: JSONObject ->
            AuthenticationState(
                    title = JsonUtils.getString(json, "title"),
                    error = JsonUtils.getString(json, "error"),
                    fields = JsonUtils.getConvertedList(json, "fields", AuthenticationField.parser),
                    primaryAction = JsonUtils.getObject(json, "primary_action", ActionItem.parser),
                    secondaryAction = JsonUtils.getObject(json, "secondary_action", ActionItem.parser),
                    additionalActions = JsonUtils.getConvertedList(json, "additional_actions", ActionItem.parser),
                    refreshRate = JsonUtils.getLong(json, "refresh_rate", -1L),
                    showKeyboard = JsonUtils.getBoolean(json, "show_keyboard", false),
                    welcomeHeader = JsonUtils.getStringList(json, "welcome_header")
            )
        }
    }
}
