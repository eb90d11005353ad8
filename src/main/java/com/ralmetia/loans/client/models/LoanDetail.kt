package com.ralmetia.loans.client.models

import com.ralmetia.loans.client.model.DetailField
import com.ralmetia.loans.client.model.LoanSource
import org.json.JSONObject

/**
 * One section of the loan details screen, kept with the [json] it was read from so it can be
 * saved and restored. [type] is null for section kinds this app does not know.
 */
class LoanDetail(val json: JSONObject) {

    enum class ItemType {
        LOAN_STATUS, LOAN_MILESTONES, SPACER, DETAIL_SECTION, DETAIL_LINES, LOAN_HEADER,
        REQUEST_ACCESS, TOGGLE_FIELD, LOAN_SUMMARY
    }

    /** A count of related loans, optionally pointing at one of them. */
    class LinkedLoan(val count: Int, val loanId: String?, val loanType: LoanSource?)

    val type: ItemType? = ItemType.values().firstOrNull { it.name.equals(json.optString("type"), ignoreCase = true) }
    val title: String? = json.optString("title").ifEmpty { null }
    val fields: List<DetailField>? = json.optJSONArray("fields")?.let { a ->
        (0 until a.length()).mapNotNull { a.optJSONObject(it)?.let(DetailField.fromJson) }
    }
    val linkedLoan: LinkedLoan? = json.optJSONObject("linked_loan")?.let {
        LinkedLoan(it.optInt("count"), it.optString("loan_id").ifEmpty { null }, LoanSource.fromKey(it.optString("loan_type")))
    }

    companion object {
        val fromJson: (JSONObject) -> LoanDetail = { LoanDetail(it) }
    }
}
