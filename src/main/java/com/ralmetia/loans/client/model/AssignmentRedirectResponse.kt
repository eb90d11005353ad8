/*
 * Models the reply to an assignment redirect request. The parser lambda builds it from a
 * JSONObject, and responseConverter wraps that parser as the only public way to get instances.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter
import com.ralmetia.util.JsonUtils.getBoolean
import com.ralmetia.util.JsonUtils.getString
import org.json.JSONObject

data class AssignmentRedirectResponse(
        val url: String,
        val urlType: String,
        val twoFactorNeeded: Boolean
) {
    companion object {
        /**
         * Only the two-factor flag has a fallback: false is passed as getBoolean's default. url
         * and url_type are read without one.
         */
        private val parser: (JSONObject) -> AssignmentRedirectResponse = {
            AssignmentRedirectResponse(
                    url = getString(it, "url"),
                    urlType = getString(it, "url_type"),
                    twoFactorNeeded = getBoolean(it, "needs_two_factor_authentication", false)
            )
        }

        val responseConverter = responseConverter(parser)
    }
}
