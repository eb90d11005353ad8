/*
 * Models a verification report response. The parser reads fields from the nested report and
 * appUser paths, and toMap writes a subset back in the same nested shape for requestConverter.
 * Dates, readiness and refresh flags are not written back, so a round trip keeps only the
 * accounts, voa_type, order_guid and the app user guid.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter as jsonResponseConverter
import com.ralmetia.common.util.requestConverter as mapRequestConverter
import com.ralmetia.util.JsonUtils.getBoolean
import com.ralmetia.util.JsonUtils.getConvertedList
import com.ralmetia.util.JsonUtils.getDate
import com.ralmetia.util.JsonUtils.getString
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import java.util.Date

data class VOAResponse (
    val accounts: List<VOAAccount>? = null,
    val orderGuid: String? = null,
    val appUserGuid: String? = null,
    val voaType: String? = null,
    val reportRefreshedAt: Date? = null,
    val reportReadyAt: Date? = null,
    val reportReady: Boolean = false,
    val allowRefresh: Boolean = false,
    val refreshable: Boolean = false
    ) {
    /**
     * True only for the exact lowercase value lite; a null voaType gives false.
     */
    val isLite: Boolean get() = voaType == "lite"

    fun toMap(): Map<String, Any?> {
        // Each account is flattened by its own toMap, and a null list stays null rather than
        // becoming empty.
        val accountsMap = accounts?.let { accountList -> accountList.map { it.toMap() } }
        return mapOf(
            "report" to mapOf(
                "accounts" to accountsMap,
                "voa_type" to voaType),
            "order_guid" to orderGuid,
            "appUser" to mapOf("guid" to appUserGuid)
        )
    }

    companion object {
        /**
         * Keys such as report.voa_type mirror the nested report object that toMap builds.
         */
        private val parser: (json: JSONObject) -> VOAResponse = {
            VOAResponse(
                accounts = getConvertedList(it, "report.accounts", VOAAccount.parser),
                orderGuid = getString(it, "order_guid"),
                appUserGuid = getString(it, "appUser.guid"),
                voaType = getString(it, "report.voa_type"),
                reportRefreshedAt = getDate(it, "report.report_refreshed_at"),
                reportReadyAt = getDate(it, "report.report_ready_at"),
                reportReady = getBoolean(it, "report.report_ready", false),
                allowRefresh = getBoolean(it, "report.allow_refresh", false),
                refreshable = getBoolean(it, "report." + "report_is_refreshable", false)
            )
        }
        /**
         * This must stay below parser, or parser would still be null when it is built.
         */
        val converter: Converter<ResponseBody, VOAResponse> = jsonResponseConverter(parser)
        val requestConverter: Converter<*, RequestBody> = mapRequestConverter {request: VOAResponse -> request.toMap()}
    }
}
