/*
 * Holds one custom-form field that the companion parser reads from JSON, and exposes the same data
 * under several property and Java-style function names, so Kotlin callers and the form page
 * builder can each read it their own way. Option labels, values and indents all come from one
 * "options" array and stay index-aligned, which choices and otherIndex rely on.
 */
package com.ralmetia.customform

import org.json.JSONObject

/**
 * One field of a custom form, as sent in the form's "fields" array. [name] is the key the value
 * is stored under in Form.values. Dropdown and multi-choice fields carry [optionDetails]; the
 * option whose value is [otherValue] shows a free-text box saved under [otherKey].
 */
class FieldDefinition(
    val type: String = "",
    val name: String = "",
    val required: Boolean = false,
    val description: String = "",
    val minValue: Int = 0,
    val maxValue: Int = 0,
    label: String? = null,
    val multiple: Boolean = false,
    val title: String = "",
    val enabled: Boolean = true,
    val isHidden: Boolean = false,
    val capitalization: String? = null,
    val helpText: String? = null,
    val secondaryKey: String = "",
    val usesStateList: Boolean = false,
    val showHint: Boolean = false,
    val optionDetails: List<FormOption> = emptyList(),
    val indentations: List<Int> = emptyList(),
    val otherKey: String = "",
    val otherValue: String? = null,
    val otherHint: String? = null,
    val requiresOtherText: Boolean = false,
    val header: String? = null,
    val footer: String? = null,
    val primaryText: String? = null,
    val secondaryText: String? = null
) {
    /**
     * Null becomes an empty string, so readers never see a null label; the parser passes null when
     * "label" is missing or JSON null.
     */
    val label: String = label ?: ""
    /**
     * id, key and the key() accessors all return name, which the parser takes from "id" and falls
     * back to "name".
     */
    val id get() = name
    val key get() = name
    val stateKey get() = secondaryKey
    val isRequired get() = required
    /**
     * The getter is renamed on the JVM because it would otherwise be isEnabled(), which clashes
     * with the isEnabled() function below.
     */
    @get:JvmName("isEnabledField") val isEnabled get() = enabled
    val isActive get() = enabled
    /**
     * min and minSelections both read minValue, and max and maxSelections both read maxValue; with
     * {"min":1,"max":3} each pair gives 1 and 3.
     */
    val min get() = minValue
    val max get() = maxValue
    val minSelections get() = minValue
    val maxSelections get() = maxValue
    /**
     * A blank otherValue such as " " gives false. A non-blank value gives true even when no option
     * carries it, and otherIndex then returns -1.
     */
    val hasOther get() = !otherValue.isNullOrBlank()
    /**
     * Falls back to the value when an option's label is null, so FormOption(null, "TX") shows
     * "TX"; the order matches optionDetails.
     */
    val choices: Array<String> get() = optionDetails.map { it.label ?: it.value }.toTypedArray()

    fun hasType(t: String) = type == t

    /** Index of the "other" option, -1 when there is none. */
    fun otherIndex(): Int = if (hasOther) optionDetails.indexOfFirst { it.value == otherValue } else -1

    fun options(): List<String> = choices.toList()
    fun indents(): List<Int> = indentations

    // Java-style accessors used by the form page builder.
    fun type() = type
    fun key() = key
    /**
     * Named keyOf on the JVM because getKey() would clash with the getter that the key property
     * already produces.
     */
    @JvmName("keyOf") fun getKey() = key
    fun title() = title
    fun helpText() = helpText
    fun secondaryKey() = secondaryKey
    fun isEnabled() = enabled
    fun usesStateList() = usesStateList
    fun showHint() = showHint
    fun optionDetails() = optionDetails
    fun otherKey() = otherKey
    fun otherHint() = otherHint
    fun hasOther() = hasOther
    fun header() = header
    fun footer() = footer
    fun primaryText() = primaryText
    fun secondaryText() = secondaryText

    companion object {
        /**
         * isNull is true both for a missing key and for JSON null, so either case yields null
         * instead of optString's empty-string fallback.
         */
        private fun JSONObject.str(key: String): String? = if (isNull(key)) null else optString(key)

        /**
         * Each entry of "options" becomes a FormOption and an indent in one pass. The pairs are
         * then split into two lists of equal length.
         */
        val parser: (JSONObject) -> FieldDefinition = { json ->
            val options = json.optJSONArray("options")
            val parsed = (0 until (options?.length() ?: 0)).map { i ->
                val o = options!!.get(i)
                if (o is JSONObject) {
                    // {"value":"TX"} gives FormOption("TX", "TX") with indent 0; a missing value
                    // gives an empty value and, with no label, an empty label too.
                    val value = o.str("value") ?: ""
                    FormOption(o.str("label") ?: value, value) to o.optInt("indent", 0)
                } else {
                    // A bare entry such as "Yes" or 5 becomes both label and value through
                    // toString, for example "5", with indent 0.
                    FormOption(o.toString(), o.toString()) to 0
                }
            }
            FieldDefinition(
                type = json.optString("type"),
                name = json.str("id") ?: json.optString("name"),
                required = json.optBoolean("required", false),
                description = json.optString("description"),
                minValue = json.optInt("min", 0),
                maxValue = json.optInt("max", 0),
                label = json.str("label"),
                multiple = json.optBoolean("multiple", false),
                title = json.optString("title"),
                enabled = json.optBoolean("enabled", true),
                isHidden = json.optBoolean("hidden", false),
                capitalization = json.str("capitalization"),
                helpText = json.str("help_text"),
                secondaryKey = json.optString("secondary_key"),
                usesStateList = json.optBoolean("use_state_list", false),
                showHint = json.optBoolean("show_hint", false),
                optionDetails = parsed.map { it.first },
                indentations = parsed.map { it.second },
                otherKey = json.optString("other_key"),
                otherValue = json.str("other_value"),
                otherHint = json.str("other_hint"),
                requiresOtherText = json.optBoolean("other_required", false),
                header = json.str("header"),
                footer = json.str("footer"),
                primaryText = json.str("primary_text"),
                secondaryText = json.str("secondary_text")
            )
        }
    }
}
