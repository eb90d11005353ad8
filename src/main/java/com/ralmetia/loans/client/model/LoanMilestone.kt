package com.ralmetia.loans.client.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject
import unnamed.model.LoanMilestoneModel

/**
 * A definition of a milestone associated with a loan application.
 *
 * @property [isComplete] This milestone is complete
 * @property [step] Step index
 * @property [name] Name of the milestone step
 * @property [description] Description of the milestone step
 * @property [clientMessage] Message intended for clients
 * @property [partnerMessage] Message intended for partners
 * @property [originatorMessage] Message intended for originators
 * @property [statusMessageCompleted] Status message intended for completed applications
 * @property [statusMessageInProgress] Status message intended for in progress applications
 * @property [statusMessageNotStarted] Status message intended for applications that haven't started
 * @property [isCurrentMilestone] This milestone is the current step for this application
 */
data class LoanMilestone(
    val isComplete: Boolean = false,
    val step: Int = 0,
    val name: String = "",
    val description: String = "",
    val clientMessage: String = "",
    val partnerMessage: String = "",
    val originatorMessage: String = "",
    val statusMessageCompleted: String = "",
    val statusMessageInProgress: String = "",
    val statusMessageNotStarted: String = "",
    val isCurrentMilestone: Boolean = false
) {
    val isCompleted: Boolean get() = isComplete

    /**
     * description is written twice, as "notes" at the top level and inside the definition, because
     * fromJson reads it back from "notes".
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "completed" to isComplete,
            "isCurrentMilestone" to isCurrentMilestone,
            "notes" to description,
            "loan_milestone_definition" to
                mapOf(
                    "step" to step,
                    "name" to name,
                    "description" to description,
                    "client_msg" to clientMessage,
                    "partner_msg" to partnerMessage,
                    "originator_msg" to originatorMessage,
                    "status_msg_completed" to statusMessageCompleted,
                    "status_msg_in_progress" to statusMessageInProgress,
                    "status_msg_not_started" to statusMessageNotStarted
                )
        )
    }

    /**
     * fromModel and fromJson map the same fields from different sources and must stay in step with
     * toMap's keys.
     */
    companion object {
        /**
         * The model gives no status messages, so the three status fields are always empty strings
         * here; every other missing value falls back to false, 0 or an empty string.
         */
        val fromModel: (LoanMilestoneModel?) -> LoanMilestone = { model ->
            LoanMilestone(
                isComplete = model?.completed ?: false,
                isCurrentMilestone = model?.isCurrentMilestone ?: false,
                step = model?.loanMilestoneDefinition?.step ?: 0,
                name = model?.loanMilestoneDefinition?.name.orEmpty(),
                description = model?.loanMilestoneDefinition?.description.orEmpty(),
                clientMessage = model?.loanMilestoneDefinition?.clientMsg.orEmpty(),
                partnerMessage = model?.loanMilestoneDefinition?.partnerMsg.orEmpty(),
                originatorMessage = model?.loanMilestoneDefinition?.originatorMsg.orEmpty(),
                statusMessageCompleted = "",
                statusMessageInProgress = "",
                statusMessageNotStarted = ""
            )
        }

        /**
         * Only completed, isCurrentMilestone and notes come from the top-level object; all other
         * fields come from the nested "loan_milestone_definition". Description is taken from
         * "notes", not from the definition's "description", so the round trip through toMap keeps
         * the same text. A missing definition object is left to the JsonUtils defaults.
         */
        val fromJson: (JSONObject) -> LoanMilestone = { json ->
            val definition = JsonUtils.getJsonObject(json, "loan_milestone_definition")
            LoanMilestone(
                isComplete = JsonUtils.getBoolean(json, "completed", false),
                isCurrentMilestone = JsonUtils.getBoolean(json, "isCurrentMilestone", false),
                step = JsonUtils.getInt(definition, "step", 0),
                name = JsonUtils.getString(definition, "name"),
                description = JsonUtils.getString(json, "notes"),
                clientMessage = JsonUtils.getString(definition, "client_msg"),
                partnerMessage = JsonUtils.getString(definition, "partner_msg"),
                originatorMessage = JsonUtils.getString(definition, "originator_msg"),
                statusMessageCompleted = JsonUtils.getString(definition, "status_msg_completed"),
                statusMessageInProgress = JsonUtils.getString(definition, "status_msg_in_progress"),
                statusMessageNotStarted = JsonUtils.getString(definition, "status_msg_not_started")
            )
        }
    }
}
