/*
 * LoanAppLog is one audit-log entry of a loan application: its phase, event, actor, label and
 * creation time. fromJson reads it from snake_case keys, and toMap writes the same keys back.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.getInt
import com.ralmetia.common.util.getStringValue
import org.json.JSONObject

/**
 * phase defaults to null here, but fromJson passes 0 as its fallback, so a parsed entry and a
 * default-built one can differ.
 */
data class LoanAppLog(
        val phase: Int? = null,
        val event: String = "",
        val actorName: String = "",
        val actorEmail: String = "",
        val label: String = "",
        val createdAt: String = ""
) {
    /** Returns a map data representation of this log entry */
    fun toMap(): Map<String, Any?> {
        // createdAt stays the raw string from JSON and is not parsed into a date.
        return mapOf(
                "phase" to phase,
                "event" to event,
                "actor_name" to actorName,
                "actor_email" to actorEmail,
                "label" to label,
                "created_at" to createdAt)
    }

    companion object {
        val fromJson =
                { json: JSONObject ->
                    LoanAppLog(
                            phase = json.getInt("phase", 0),
                            event = json.getStringValue("event"),
                            actorName = json.getStringValue("actor_name"),
                            actorEmail = json.getStringValue("actor_email"),
                            label = json.getStringValue("label"),
                            createdAt = json.getStringValue("created_at"))
                }
    }
}
