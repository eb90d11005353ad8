/*
 * Turns a response body into a list of milestone events: its JSON object goes through `parser`,
 * which reads the "remote_loan_milestone_events" array with `RemoteLoanMilestoneEvent.parser` for
 * each element.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** One page of a remote loan's milestone events (/app_api/v1/remote_loan_milestone_events). */
class RemoteLoanMilestoneEventsResponse(private val events: List<RemoteLoanMilestoneEvent> = emptyList()) {

    fun getEvents(): List<RemoteLoanMilestoneEvent> = events

    companion object {
        val parser: (JSONObject) -> RemoteLoanMilestoneEventsResponse = {
            RemoteLoanMilestoneEventsResponse(JsonUtils.getConvertedList(it, "remote_loan_milestone_events", RemoteLoanMilestoneEvent.parser))
        }
        /**
         * Built once from `parser`. Retrofit uses it for calls that return this type.
         */
        val converter: Converter<ResponseBody, RemoteLoanMilestoneEventsResponse> = RetrofitConverters.responseConverter(parser)
    }
}
