/*
 * LoanAppInfo carries a loan application summary: an id, submission state, dates and phase
 * progress. The companion builds it from a JSON object (fromJson, also returned by converter()),
 * from a GraphQL user loan app (fromRemote) or from a contacts-query loan app that carries only a
 * guid (modelConverter). toMap writes it back out under snake_case keys.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.formatDateTime
import com.ralmetia.common.util.getBoolean
import com.ralmetia.common.util.getDate
import com.ralmetia.common.util.getInt
import com.ralmetia.common.util.getStringValue
import com.ralmetia.util.parseDate
import unnamed.AppUsersQuery.UserLoanApp
import org.json.JSONObject
import java.util.Date

/**
 * The progress fields are nullable, and only the JSON path fills them, using 0 as its fallback.
 * fromRemote keeps nulls, and modelConverter always leaves them null.
 */
data class LoanAppInfo(
        val id: LoanId,
        val loanId: String?,
        val submitted: Boolean,
        val submittedAt: Date?,
        val createdAt: Date?,
        val createdAtIndex: Int?,
        val totalPhases: Int?,
        val phasesComplete: Int?,
        val updatedAt: Date?
) {

    /** Returns a map data representation of this info */
    fun toMap(): Map<String, Any?> {
        // Only submitted_at is formatted to a string by formatDateTime. created_at and updated_at
        // stay as Date objects, and "id" holds id.id rather than the LoanId itself.
        return mapOf(
            "id" to id.id,
            "loan_id" to loanId,
            "submitted" to submitted,
            "submitted_at" to submittedAt?.let { formatDateTime(it) },
            "created_at" to createdAt,
            "created_at_index" to createdAtIndex,
            "updated_at" to updatedAt,
            "total_phases" to totalPhases,
            "phases_complete" to phasesComplete)
    }

    companion object {
        /**
         * Returns the same fromJson lambda, giving callers a function-typed accessor.
         */
        fun converter(): (JSONObject) -> LoanAppInfo = fromJson

        /** A loan app listed on an app user by the contacts query, which carries only its guid. */
        fun modelConverter(): (unnamed.AppUserQuery.LoanApp) -> LoanAppInfo = {
            LoanAppInfo(LoanId(LoanSource.LOAN_APP, it.guid().orEmpty()), null, false, null, null, null, null, null, null)
        }

        /**
         * submittedAt is read as a string and parsed with parseDate, while createdAt and updatedAt
         * come from getDate, so the two date styles can differ in format.
         */
        val fromJson =
                { json: JSONObject ->
                    LoanAppInfo(
                            id = parseOrEmpty(json, LoanSource.LOAN_APP, "id"),
                            loanId = json.getStringValue("loan_id"),
                            submitted = json.getBoolean("submitted", false),
                            submittedAt = json.getStringValue("submitted_at").parseDate(),
                            createdAt = json.getDate("created_at"),
                            createdAtIndex = json.getInt("created_at_index", 0),
                            totalPhases = json.getInt("total_phases", 0),
                            phasesComplete = json.getInt("phases_complete", 0),
                            updatedAt = json.getDate("updated_at"))
                }

        /**
         * With a null remote this gives LoanId(LOAN_APP, ""), submitted false, and null for every
         * other field.
         */
        val fromRemote =
                { remote: UserLoanApp? ->
                    LoanAppInfo(
                            id = LoanId(loanSource = LoanSource.LOAN_APP, guid = remote?.guid ?: ""),
                            loanId = remote?.loanId,
                            submitted = remote?.submitted ?: false,
                            submittedAt = remote?.submittedAt,
                            createdAt = remote?.createdAt,
                            createdAtIndex = remote?.createdAtIndex,
                            totalPhases = remote?.totalPhases,
                            phasesComplete = remote?.phasesComplete,
                            updatedAt = remote?.updatedAt)
                }
    }
}
