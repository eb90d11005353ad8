package com.ralmetia.loans.client.model

import com.ralmetia.util.JsonUtils.getConvertedList
import org.json.JSONObject

/**
 * A disclosure package sent on a loan, with the assignments each borrower has to complete.
 * The pending counts are the totals; subtracting the completed counts gives what is left.
 */
data class DisclosurePackage(
    val guid: String = "",
    val loanGuid: String? = null,
    val borrowerAssignments: List<Assignment> = emptyList(),
    val coBorrowerAssignments: List<Assignment> = emptyList()
) {
    fun borrowerPendingCount(): Int = borrowerAssignments.size

    fun coBorrowerPendingCount(): Int = coBorrowerAssignments.size

    fun borrowerCompletedCount(): Int = borrowerAssignments.count { it.isCompleted() }

    fun coBorrowerCompletedCount(): Int = coBorrowerAssignments.count { it.isCompleted() }

    /** The same keys fromJson reads, so a cached package reads back unchanged. */
    fun toMap(): Map<String, Any?> = mapOf(
        "guid" to guid,
        "loan_guid" to loanGuid,
        "borrower_assignments" to borrowerAssignments.map { it.toMap() },
        "co_borrower_assignments" to coBorrowerAssignments.map { it.toMap() }
    )

    companion object {
        fun fromJson(json: JSONObject): DisclosurePackage = DisclosurePackage(
            json.optString("guid"),
            if (json.isNull("loan_guid")) null else json.getString("loan_guid"),
            getConvertedList(json, "borrower_assignments", Assignment.CREATOR.fromJson),
            getConvertedList(json, "co_borrower_assignments", Assignment.CREATOR.fromJson)
        )
    }
}
