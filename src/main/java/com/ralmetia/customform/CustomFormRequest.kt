/*
 * Holds one custom form request read from JSON by fromJson, and turns it back into a map with the
 * same snake_case keys through toMap. Each boolean is read with false passed as its fallback, and
 * a missing form_def becomes an empty Form, so form is never null. Derived properties combine the
 * acceptance flags into a single status check and into resource keys.
 */
package com.ralmetia.customform

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.common.util.getBoolean
import com.ralmetia.common.util.getObject
import com.ralmetia.common.util.getStringOrNull
import com.ralmetia.common.util.getStringValue
import com.ralmetia.loans.client.model.LoanDoc
import org.json.JSONObject

data class CustomFormRequest(
    val guid: String,
    val loanGuid: String?,
    val ownerGuid: String?,
    val formType: String,
    val name: String,
    val status: String,
    val ownerName: String,
    val ownerEmail: String,
    val completed: Boolean,
    val allowChanges: Boolean,
    val allowCompleted: Boolean,
    val createdAt: String,
    val completedAt: String,
    val hasCoborrower: Boolean,
    val borrowerAccepted: Boolean,
    val coborrowerAccepted: Boolean,
    val completedLoanDoc: LoanDoc?,
    val form: Form,
    val twoFactorAuthNeed: Boolean
) {
    /**
     * Example: completed=true, borrowerAccepted=true, hasCoborrower=false gives true whatever
     * coborrowerAccepted holds; with hasCoborrower=true, coborrowerAccepted must also be true.
     */
    val isFullyAccepted: Boolean
        get() = completed && borrowerAccepted && (!hasCoborrower || coborrowerAccepted)
    /**
     * Keys match the ones fromJson reads. completed_loan_doc is null when there is no doc, and
     * form_def holds the result of getFormJSON rather than the Form object itself.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "guid" to guid,
        "loan_guid" to loanGuid,
        "owner_guid" to ownerGuid,
        "form_type" to formType,
        "name" to name,
        "status" to status,
        "owner_name" to ownerName,
        "owner_email" to ownerEmail,
        "completed" to completed,
        "allow_changes" to allowChanges,
        "allow_completed" to allowCompleted,
        "created_at" to createdAt,
        "completed_at" to completedAt,
        "has_coborrower" to hasCoborrower,
        "borrower_accepted" to borrowerAccepted,
        "coborrower_accepted" to coborrowerAccepted,
        "completed_loan_doc" to completedLoanDoc?.toMap(),
        "form_def" to form.getFormJSON(),
        "needs_two_factor_authentication" to twoFactorAuthNeed
    )

    companion object {
        // Declared as a function value, not a method, so it can be passed to getObject and to
        // responseConverter.
        val fromJson: (JSONObject) -> CustomFormRequest = {
            CustomFormRequest(
                it.getStringValue("guid"),
                it.getStringOrNull("loan_guid"),
                it.getStringOrNull("owner_guid"),
                it.getStringValue("form_type"),
                it.getStringValue("name"),
                it.getStringValue("status"),
                it.getStringValue("owner_name"),
                it.getStringValue("owner_email"),
                it.getBoolean("completed", false),
                it.getBoolean("allow_changes", false),
                it.getBoolean("allow_completed", false),
                it.getStringValue("created_at"),
                it.getStringValue("completed_at"),
                it.getBoolean("has_coborrower", false),
                it.getBoolean("borrower_accepted", false),
                it.getBoolean("coborrower_accepted", false),
                it.getObject("completed_loan_doc", LoanDoc.fromJson),
                it.getObject("form_def", Form.fromJson) ?: Form(),
                it.getBoolean("needs_two_factor_authentication", false)
            )
        }
        // Must stay below fromJson, because companion properties initialize in declaration order
        // and fromJson would not be set yet if this line came first.
        val converter = RetrofitConverters.responseConverter(fromJson)
    }

    /**
     * Example: borrowerAccepted=true gives "res:borrower_accepted". A false flag always maps to
     * "rejected", including when the borrower has not answered yet.
     */
    val borrowerResource: String
        get() = "res:borrower_" + describeAcceptance(borrowerAccepted)

    /**
     * Callers get an empty string, not null, when there is no co-borrower, so they must test for
     * emptiness before using it as a resource key.
     */
    val coBorrowerResource: String
        get() = if (hasCoborrower) {
            "res:co_borrower_" + describeAcceptance(coborrowerAccepted)
        } else {
            ""
        }

    private fun describeAcceptance(accepted: Boolean) =
        if (accepted) "accepted" else "rejected"

}
