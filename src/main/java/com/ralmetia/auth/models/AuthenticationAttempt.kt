package com.ralmetia.auth.models

import com.ralmetia.auth.models.AuthenticationField.FieldType.EXPERT_CHOOSER
import com.ralmetia.common.util.getBoolean
import com.ralmetia.common.util.getMap
import com.ralmetia.common.util.getObject
import com.ralmetia.common.util.getStringValue
import com.ralmetia.common.util.toConverter
import org.json.JSONObject

/**
 * The model used to represent an authentication attempt retrieved from the backend.
 */
data class AuthenticationAttempt(
  // whether or not this particular auth attempt is valid
  val success: Boolean = false,
  val error: String = "",
  val values: MutableMap<String,String> = mutableMapOf(),
  val globalActions: AttemptStep? = null,
  val privacyPolicyUrl: String = "",
  // the current state that the backend will be in
  val currentState: String = "",
  val currentStateDefinition: AuthenticationState? = null,
  val session: Session? = null
) {
  /**
   * Absent keys read as an empty string, never null.
   */
  val authGuid get() = values["auth_guid"]?: ""
  val password get() = values["password"]?: ""
  val email get() = values["email"]?: ""
  /**
   * A null assignment removes the key instead of storing a null, so the values map only ever holds
   * non-null strings.
   */
  var activationCode: String?
    get() = values["activation_code"]
    set(value) {
      if (value != null) values["activation_code"] = value
      else values.remove("activation_code")
    }

  /**
   * This is computed once when the object is built. Since currentStateDefinition is a val, it
   * never needs recomputing.
   */
  val hasExpertChooser =
      currentStateDefinition?.fields?.any { it.type == EXPERT_CHOOSER } ?: false

  companion object {
    /**
     * The values map is made mutable so that field input and activationCode can write into the
     * parsed attempt afterwards.
     */
    val parser = { json: JSONObject ->
      AuthenticationAttempt(
        success = json.getBoolean("success", false),
        error = json.getStringValue("error"),
        values = json.getMap("values") { key, values -> values.getStringValue(key) }.toMutableMap(),
        globalActions = json.getObject("global_action_definitions", AttemptStep.parser),
        privacyPolicyUrl = json.getStringValue("privacy_policy"),
        currentState = json.getStringValue("current_state"),
        currentStateDefinition =
          json.getObject("current_state_definition", AuthenticationState.parser),
        session = json.getObject("authenticated_data", Session.parser)
      )
    }.toConverter()
  }

  // every field is validated so that each one gets its error set
  fun isValid() = currentStateDefinition?.fields?.map { it.validateAndSetError(values[it.key]) }?.find { !it } ?: true
}
