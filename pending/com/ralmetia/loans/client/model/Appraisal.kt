package com.ralmetia.loans.client.model

import org.json.JSONObject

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
