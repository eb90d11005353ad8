package com.ralmetia.loans.client.model

import com.apollographql.apollo.api.Response
import fragment.AppraisalFields
import fragment.CompleteActivityDetails
import org.json.JSONObject
import unnamed.AppraisalPagedEventsQuery

/**
 * An appraisal of a loan with its history events, one page at a time; hasMore tells whether
 * more events can be loaded.
 */
data class Appraisal(
    val guid: String = "",
    val loanGuid: String = "",
    val hasMore: Boolean = false,
    var events: List<AppraisalHistoryEvent> = emptyList()
) {
    /** This appraisal as a JSON map, in the form fromJson reads back. */
    val details: Map<String, Any>
        get() = mapOf(
            "guid" to guid,
            "loan_guid" to loanGuid,
            "has_more" to hasMore,
            "events" to events.map { it.toMap() }
        )

    companion object {
        /** Builds an appraisal from its GraphQL fields; absent values fall back to the defaults. */
        private fun from(fields: AppraisalFields?) = Appraisal(
            guid = fields?.guid ?: "",
            loanGuid = fields?.loanGuid ?: "",
            hasMore = fields?.hasMore ?: false,
            events = fields?.events?.filterNotNull()?.map {
                AppraisalHistoryEvent(it.id ?: "", it.statusDescription ?: "", it.servicerRead ?: false,
                    it.eventTimestamp ?: "", it.imageUrl ?: "", it.viewable ?: false)
            } ?: emptyList()
        )

        /** The appraisal an activity-feed action argument carries. */
        fun factory(): (CompleteActivityDetails.AsAppraisal) -> Appraisal = { from(it.appraisal) }

        /** The appraisal page a paged-events response carries. */
        fun mapper(): (Response<AppraisalPagedEventsQuery.Data>) -> Appraisal = { from(it.data?.appraisalEvents?.appraisal) }

        @JvmStatic
        fun fromJson(json: JSONObject): Appraisal {
            val events = json.optJSONArray("events")
            return Appraisal(
                guid = json.optString("guid"),
                loanGuid = json.optString("loan_guid"),
                hasMore = json.optBoolean("has_more"),
                events = (0 until (events?.length() ?: 0)).map { AppraisalHistoryEvent.fromJson(events!!.getJSONObject(it)) }
            )
        }
    }
}
