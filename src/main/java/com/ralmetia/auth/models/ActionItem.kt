/*
 * Models one secondary action read from JSON, whose label is the text the action button shows,
 * with a parser that builds an instance from a JSONObject.
 */
package com.ralmetia.auth.models

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class ActionItem(val label: String = "",
                 val progressText: String = "",
                 val customAction: String = "",
                 val ssoSettings: SsoSettings? = null,
                 val key: String = "",
                 val value: String = "",
                 val validate: Boolean = false) {

    private object ActionItemParser : (JSONObject) -> ActionItem {

        override fun invoke(json: JSONObject): ActionItem {

            // Arguments are passed by position, so their order must match the constructor's
            // parameters; four of them are Strings, so a swap would still compile and put values
            // in the wrong fields.
            return ActionItem(
                    JsonUtils.getString(json, "label"),
                    JsonUtils.getString(json, "progress_text"),
                    JsonUtils.getString(json, "custom_action"),
                    JsonUtils.getObject(json, "sso_settings", SsoSettings.parser),
                    JsonUtils.getString(json, "key"),
                    JsonUtils.getString(json, "value"),
                    JsonUtils.getBoolean(json, "validate", false)
            )
        }
    }

    companion object {

        val parser: (JSONObject) -> ActionItem = ActionItemParser
    }
}
