/*
 * Holds the status of a VOA order, read from JSON by the private parser behind the converter.
 * isComplete is derived once, at construction, from that status.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.getStringValue
import com.ralmetia.common.util.responseConverter
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class VOAOrderStatus(
    val status: String
) {
    /**
     * Exact or "ok_" prefix match ignoring case, so "OK" and "ok_done" count as complete.
     */
    val isComplete: Boolean = status.equals("ok", ignoreCase = true) || status.startsWith("ok_", ignoreCase = true)

    companion object {
        // Only the "status" key is read; any other fields in the body are ignored.
        private val parser: (JSONObject) -> VOAOrderStatus = {
            VOAOrderStatus(
                it.getStringValue("status")
            )
        }

        val converter: Converter<ResponseBody, VOAOrderStatus> = responseConverter(parser = parser)
    }
}
