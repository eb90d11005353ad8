/*
 * Models one form field of an authentication state, as parsed from backend JSON, and checks a
 * candidate value against the field's type and required flag. validateValue returns a pass flag
 * plus an error key; validateAndSetError stores that key in the mutable error property, so the
 * field carries its latest validation message. FieldType turns backend type strings and ordinals
 * into constants, falling back to TEXT.
 */
package com.ralmetia.auth.models

import com.ralmetia.auth.models.AuthenticationField.FieldType.AGREEMENT
import com.ralmetia.auth.models.AuthenticationField.FieldType.EMAIL
import com.ralmetia.auth.models.AuthenticationField.FieldType.INTEGER
import com.ralmetia.auth.models.AuthenticationField.FieldType.PHONE
import com.ralmetia.auth.models.AuthenticationField.FieldType.RADIO
import com.ralmetia.loans.client.util.InputValidator
import com.ralmetia.common.util.getBoolean
import com.ralmetia.common.util.getConvertedList
import com.ralmetia.common.util.getStringValue
import org.json.JSONObject

/**
 * The model used to represent a field within an authentication attempt
 */
data class AuthenticationField(
  val hint: String = "",
  var error: String = "",
  val type: AuthenticationField.FieldType = AuthenticationField.FieldType.default,
  val key: String = "",
  val value: String = "",
  val required: Boolean = false,
  val matches: String = "",
  val expertChooserKey: String = "",
  val options: List<ChoiceOption>? = null,
  val text: String = ""
) {
  companion object {
    val parser: (JSONObject) -> AuthenticationField = {
      AuthenticationField(
        hint = it.getStringValue("hint"),
        error = it.getStringValue("error"),
        type = FieldType.fromKey(it.getStringValue("type")),
        key = it.getStringValue("key"),
        value = it.getStringValue("value"),
        required = it.getBoolean("required", false),
        matches = it.getStringValue("matches"),
        expertChooserKey = it.getStringValue("expert_chooser_key"),
        options = it.getConvertedList("options", ChoiceOption.parser),
        text = it.getStringValue("text")
      )
    }
  }

  fun validateValue(value: String?): Pair<Boolean,String> {
    return when {
      // Null or blank values are decided here before any type check, so an empty optional field
      // passes and an empty required field fails.
      value.isNullOrBlank() ->
        Pair(!required, "res:validation_is_required:$hint")
      type == EMAIL ->
        Pair(InputValidator.isValidEmail(value!!), "res:validations_email")
      type == PHONE ->
        Pair(InputValidator.isValidPhone(value!!), "res:validations_phone")
      // A null options list fails every value, and otherwise the value must equal one option's
      // value exactly.
      type == RADIO ->
        Pair(options?.any { it.value == value } ?: false, "res:validations_radio")
      // toBoolean is true only for "true" ignoring case, so a required agreement sent as "yes"
      // fails, while an optional one always passes.
      type == AGREEMENT ->
        Pair(!required || value!!.toBoolean(), "res:validations_agreement")
      // "12" passes, but "1.5" or a number beyond the Int range fails.
      type == INTEGER ->
        Pair(value?.toIntOrNull() != null, "res:validations_integer")
      else -> Pair(true, "")
    }
  }

  fun validateAndSetError(value: String?): Boolean {
    val (isValid, error) = validateValue(value)
    // A passing value clears any earlier message so it does not stay on the field.
    this.error = if (isValid) "" else error
    return isValid
  }

  // we want to be able to handle the case where the backend sends malformed field types by simply creating any
  // unknown fields as TEXT. if the field is required it still requires text
  enum class FieldType {
    TEXT, EMAIL, NAME, PHONE, EXPERT_CHOOSER, PASSWORD, RADIO, INTEGER, SINGLE_CHOICE, AGREEMENT;

    companion object {
      /**
       * Each constant is keyed by its lowercase and exact name, so "email" and "EMAIL" resolve,
       * but "Email" falls back to TEXT.
       */
      private val keyMapping = values().flatMap { listOf(it.name.lowercase() to it, it.name to it) }.toMap()
      fun fromKey(key: String) = keyMapping[key] ?: default
      /**
       * An ordinal with no constant, such as -1, also resolves to TEXT.
       */
      fun fromOrdinal(ordinal: Int) = values().find { it.ordinal == ordinal } ?: default
      // on the android side, we need to treat unknown fields as text
      val default = TEXT
    }
  }
}
