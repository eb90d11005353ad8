package com.ralmetia.loans.client.model

import com.ralmetia.util.JsonUtils
import java.util.Date
import org.json.JSONObject
import unnamed.model.Loan

/**
 * Specifies common details for a loan application.
 *
 * @property [id] Application guid
 * @property [property] Details about the property for the loan application
 * @property [amount] The loan amount
 * @property [loanMilestones] Milestone list
 * @property [updatedAt] Last time loan record was updated
 * @property [createdAt] Date loan was created
 * @property [active] True if this is the active loan
 */
data class LoanInfo(
    val id: LoanId,
    val property: LoanProperty,
    val amount: Double,
    val loanMilestones: List<LoanMilestone>?,
    val updatedAt: Date?,
    val createdAt: Date?,
    val active: Boolean
) {
    /**
     * Serializes only the guid of id, so a remote id is lost here.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "id" to id.guid,
            "property" to property.toMap(),
            "amount" to amount,
            "updated_at" to updatedAt,
            "created_at" to createdAt,
            "loan_milestones" to loanMilestones?.map { it.toMap() },
            "active" to active
        )
    }

    companion object LoanCreator {
        /**
         * A null model still yields a LoanInfo with an empty guid, zero amount and active false.
         */
        val fromModel: (Loan?) -> LoanInfo = { model ->
            LoanInfo(
                id = LoanId(LoanSource.LOAN, model?.guid.orEmpty()),
                property = LoanProperty.fromModel(model?.loanProperty),
                amount = model?.loanAmount ?: 0.0,
                loanMilestones = model?.loanMilestones?.map { LoanMilestone.fromModel(it) },
                updatedAt = model?.updatedAt,
                createdAt = model?.createdAt,
                active = model?.active ?: false
            )
        }

        /**
         * Unlike fromModel, a missing "active" defaults to true here, and a missing "id" gives an
         * empty LoanId rather than failing.
         */
        val fromJson: (JSONObject) -> LoanInfo = { json ->
            LoanInfo(
                id = parseOrEmpty(json, LoanSource.LOAN, "id"),
                property = LoanProperty.fromJson(JsonUtils.getJsonObject(json, "property")),
                amount = JsonUtils.getDouble(json, "amount", 0.0),
                loanMilestones = JsonUtils.getObjectList(json, "loan_milestones", LoanMilestone.fromJson),
                updatedAt = JsonUtils.getDate(json, "updated_at"),
                createdAt = JsonUtils.getDate(json, "created_at"),
                active = JsonUtils.getBoolean(json, "active", true)
            )
        }
    }
}
