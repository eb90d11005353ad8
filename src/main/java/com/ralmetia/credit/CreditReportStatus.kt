/*
 * Holds the state of a credit report request. Status and error come from JSON, while progress is
 * never parsed and stays 0 until assigned.
 */
package com.ralmetia.credit

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/** Status of a credit report request. **/

data class CreditReportStatus(
    val status: String = "waiting",
    val error: String? = null,
    var progress: Int = 0
) {
    val started = status != "waiting"
    val success = status == "success"
    /**
     * A failed request has an error, so it counts as completed but not as a success.
     */
    val completed = success || error != null

    fun getProgressLabel(): String {
        return "$progress%"
    }

    companion object {
        private val parser: (JSONObject) -> CreditReportStatus = {
            CreditReportStatus(
                status = JsonUtils.getString(it, "status"),
                error = JsonUtils.getStringOrNull(it, "error")
            )
        }

        val converter = RetrofitConverters.responseConverter(parser)
    }
}
