package com.ralmetia.loans.client.model

import org.json.JSONObject

/**
 * One labelled value of a loan detail section; [type] says how it is shown (and may be null for
 * kinds this app does not know). [guid] and [formKey] name the document or form a button opens.
 */
class DetailField(
    val label: String?,
    val value: String?,
    val type: DetailFieldType?,
    val guid: String? = null,
    val formKey: String? = null
) {
    enum class DetailFieldType {
        TEXT, GENERIC_TEXT, ADDRESS_TEXT, PHONE_TEXT, EMAIL_TEXT, DATE_TEXT, BOLD_TEXT,
        CHECKBOX, CHECKBOX_TEXT, LOAN_DOC_BUTTON, CUSTOM_FORM_BUTTON, CUSTOM_FORM_REQUEST
    }

    companion object {
        val fromJson: (JSONObject) -> DetailField = { json ->
            DetailField(
                json.optString("label").ifEmpty { null },
                if (json.isNull("value")) null else json.optString("value"),
                DetailFieldType.values().firstOrNull { it.name.equals(json.optString("type"), ignoreCase = true) },
                json.optString("guid").ifEmpty { null },
                json.optString("form_key").ifEmpty { null }
            )
        }
    }
}
