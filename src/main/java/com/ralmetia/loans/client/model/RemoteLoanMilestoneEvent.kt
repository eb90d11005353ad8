package com.ralmetia.loans.client.model

import org.json.JSONObject

/**
 * One event of a remote loan's milestone history, with the associate who handled it; [contact] is
 * the associate's phone number.
 */
data class RemoteLoanMilestoneEvent(
    val eventName: String,
    val isCompleted: Boolean,
    val associateName: String,
    val associateEmail: String,
    val contact: String
) {
    companion object {
        /** An event counts as completed once it has a date; a missing contact leaves the associate fields empty. */
        val parser: (JSONObject) -> RemoteLoanMilestoneEvent = { json ->
            val person = json.optJSONObject("contact")
            fun personField(key: String) = person?.takeUnless { it.isNull(key) }?.optString(key).orEmpty()
            RemoteLoanMilestoneEvent(
                eventName = json.optString("name"),
                isCompleted = !json.isNull("created_at"),
                associateName = "${personField("first_name")} ${personField("last_name")}".trim(),
                associateEmail = personField("email"),
                contact = personField("phone")
            )
        }
    }
}
