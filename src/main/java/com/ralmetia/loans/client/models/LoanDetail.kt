package com.ralmetia.loans.client.models

import com.ralmetia.loans.client.model.DetailField
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.model.ListItem
import org.json.JSONArray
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

        /**
         * A loan-list row as a details section: headers become sections, dividers spacers, and
         * the other rows detail lines; the row's loan becomes the linked loan.
         */
        val fromListItem: (ListItem) -> LoanDetail = { item ->
            val type = when (item.type) {
                ListItem.ListItemType.HEADER -> ItemType.DETAIL_SECTION
                ListItem.ListItemType.DIVIDER -> ItemType.SPACER
                else -> ItemType.DETAIL_LINES
            }
            LoanDetail(JSONObject().apply {
                put("type", type.name.lowercase())
                item.title?.let { put("title", it) }
                item.details?.let { fields ->
                    put("fields", JSONArray(fields.map { field ->
                        JSONObject().apply {
                            put("label", field.label ?: "")
                            put("value", field.value ?: JSONObject.NULL)
                            put("type", field.type?.name?.lowercase() ?: "")
                            put("guid", field.guid ?: "")
                            put("form_key", field.formKey ?: "")
                        }
                    }))
                }
                item.loanAction?.let { action ->
                    put("linked_loan", JSONObject().put("count", 1).put("loan_id", action.id).put("loan_type", action.source.key))
                }
            })
        }
    }
}
