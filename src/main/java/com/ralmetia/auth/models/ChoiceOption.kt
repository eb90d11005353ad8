package com.ralmetia.auth.models

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/**
 * One choice of a radio or dropdown sign-in field: the text shown and the value submitted.
 */
data class ChoiceOption(val label: String = "", val value: String = "") {

    companion object {
        val parser: (JSONObject) -> ChoiceOption = { json ->
            ChoiceOption(JsonUtils.getString(json, "label"), JsonUtils.getString(json, "value"))
        }
    }
}
