/*
 * Holds one loan list filter or sort option as an immutable value. The companion parser picks the
 * subclass from "type": "Milestone", "Loan Folder" and "Bool" have their own classes, and any
 * other type becomes a SortFilter. The with* methods return a changed copy instead of mutating.
 * Each toMap() adds its subclass keys to baseMap(), using the names the parser reads.
 */
package com.ralmetia.loans.client.model

import org.json.JSONObject

/**
 * One loan list filter or sort option. [type] is the server's filter kind ("Sorting", "Milestone",
 * "Loan Folder", "Bool"); toMap() writes the same keys the parser reads, so stored selections
 * round-trip.
 */
sealed class LoanFilter(val key: String, val type: String) {

    abstract fun toMap(): Map<String, Any?>

    /**
     * The shared "key" and "type" entries each subclass's toMap() starts from.
     */
    protected fun baseMap(): Map<String, Any?> = mapOf("key" to key, "type" to type)

    class SortFilter(key: String, type: String, val label: String, val value: String) : LoanFilter(key, type) {
        val selectedValue: String get() = value
        // Copies with a new value and keeps the label.
        fun withSelection(selection: String) = SortFilter(key, type, label, selection)
        override fun toMap() = baseMap() + mapOf("label" to label, "value" to value)
    }

    /**
     * choices lists the offered values; options maps each value to whether it is checked.
     */
    class ChoiceFilter(key: String, type: String, val choices: List<String>, val options: Map<String, Boolean>) : LoanFilter(key, type) {
        val selections: Map<String, Boolean> get() = options
        fun withOptions(newOptions: Map<String, Boolean>) = ChoiceFilter(key, type, choices, newOptions)
        override fun toMap() = baseMap() + mapOf("choices" to choices, "options" to options)
    }

    class FolderLoanFilter(key: String, type: String, val choices: List<String>, val options: Map<String, Boolean>) : LoanFilter(key, type) {
        val selections: Map<String, Boolean> get() = options
        fun withOptions(newOptions: Map<String, Boolean>) = FolderLoanFilter(key, type, choices, newOptions)
        override fun toMap() = baseMap() + mapOf("choices" to choices, "options" to options)
    }

    class BoolLoanFilter(
        key: String, type: String, val trueLabel: String, val falseLabel: String,
        val trueChecked: Boolean, val falseChecked: Boolean
    ) : LoanFilter(key, type) {
        /** Only one checked box restricts the list; both or neither mean no restriction. */
        val isOn: Boolean get() = trueChecked != falseChecked
        /**
         * Example: true checked and false unchecked makes isOn and onlyTrue true; checking both
         * turns all three false.
         */
        val onlyTrue: Boolean get() = trueChecked && !falseChecked
        val onlyFalse: Boolean get() = falseChecked && !trueChecked
        fun withFlags(trueChecked: Boolean, falseChecked: Boolean) =
            BoolLoanFilter(key, type, trueLabel, falseLabel, trueChecked, falseChecked)
        override fun toMap() = baseMap() + mapOf(
            "true_label" to trueLabel, "false_label" to falseLabel,
            "true_checked" to trueChecked, "false_checked" to falseChecked
        )
    }

    companion object {
        /**
         * optString returns "" for a missing key, so a filter with no "type" becomes a SortFilter.
         * A missing "choices" array gives an empty list, a missing "options" object gives an empty
         * map, and optBoolean reads non-boolean values as false.
         */
        val parser: (JSONObject) -> LoanFilter = { json ->
            val key = json.optString("key")
            val type = json.optString("type")
            fun choices(): List<String> = json.optJSONArray("choices")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList()
            fun options(): Map<String, Boolean> = json.optJSONObject("options")?.let { o ->
                o.keys().asSequence().associateWith { o.optBoolean(it) }
            } ?: emptyMap()
            when (type) {
                "Milestone" -> ChoiceFilter(key, type, choices(), options())
                "Loan Folder" -> FolderLoanFilter(key, type, choices(), options())
                "Bool" -> BoolLoanFilter(
                    key, type, json.optString("true_label"), json.optString("false_label"),
                    json.optBoolean("true_checked"), json.optBoolean("false_checked")
                )
                else -> SortFilter(key, type, json.optString("label"), json.optString("value"))
            }
        }
    }
}
