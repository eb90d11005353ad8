package com.ralmetia.auth.models

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/**
 * Actions offered on every step of the sign-in flow, such as starting over.
 */
class AttemptStep(val startOver: ActionItem? = null) {

    companion object {
        val parser: (JSONObject) -> AttemptStep = { json ->
            AttemptStep(JsonUtils.getObject(json, "start_over", ActionItem.parser))
        }
    }
}
