package com.ralmetia.wootric

import org.json.JSONObject

/**
 * The Wootric (NPS survey) account of the signed-in user, from the session's wootric_settings.
 * A missing value is null.
 */
data class WootricIds(val clientId: String?, val accountToken: String?, val message: String?) {

    companion object {
        private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

        fun parser(): (JSONObject) -> WootricIds = { json ->
            WootricIds(json.stringOrNull("client_id"), json.stringOrNull("account_token"), json.stringOrNull("message"))
        }
    }
}
