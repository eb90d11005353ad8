/*
 * Holds the signed-in user's account and contact data, built from a JSON object by PARSER, which
 * maps each key to one constructor argument. The contact reference, display name, admin flag and
 * effective type are derived once at construction from those arguments; since every property is a
 * val, they never change afterwards. Permission checks go through hasPermission, which treats an
 * absent key as denied.
 */
package com.ralmetia.auth.models

import com.ralmetia.util.findTypeByLabel
import com.ralmetia.common.util.getBoolean
import com.ralmetia.common.util.getInt
import com.ralmetia.common.util.getMap
import com.ralmetia.common.util.getObject
import com.ralmetia.common.util.getStringValue
import com.ralmetia.contacts.ContactReference
import com.ralmetia.wootric.WootricIds
import org.json.JSONObject

data class SessionUser(
    val id: Int = -1,
    val guid: String = "",
    val contactId: String = "",
    val contactGuid: String = "",
    val contactType: String = "",
    val email: String = "",
    val activationCode: String = "",
    val name: String = "",
    val lastName: String = "",
    val phone: String = "",
    val accountType: String = "",
    val parentType: String = "",
    val active: Boolean = true,
    val accountLocked: Boolean = false,
    val permissions: Map<String, Boolean> = mapOf(),
    val obBusinessChannels: String? = null,
    val userCreatedAt: String? = null,
    val wootricSettings: WootricIds? = null
) {
    /**
     * Null when findTypeByLabel returns null for contactType; otherwise that type is paired with
     * contactGuid.
     */
    val reference: ContactReference? = findTypeByLabel(contactType)?.let { type ->
        ContactReference(type, contactGuid)
    }
    /**
     * Trimming drops the joining space when either part is empty, e.g. name "Ana" and lastName ""
     * give "Ana" instead of "Ana ".
     */
    val displayName: String = "$name $lastName".trim()
    /**
     * Exact, case-sensitive match against the three listed values; any other accountType,
     * including the empty default, gives false.
     */
    val adminAccount: Boolean = accountType in arrayOf(
        "company_admin",
        "region_admin",
        "branch_admin"
    )
    // Admin accounts take the type of their parent.
    val effectiveType: String = if (adminAccount) parentType else accountType

    /**
     * A key missing from permissions counts as false, so callers need no null handling.
     */
    fun hasPermission(key: String) = permissions[key] ?: false

    companion object {
        @JvmStatic
        val PARSER: (JSONObject) -> SessionUser = fun(json): SessionUser {
            // Arguments are positional, so their order must match the constructor's parameter
            // order exactly; adding a field means updating both places.
            return SessionUser(
                json.getInt("id", -1),
                json.getStringValue("guid"),
                json.getStringValue("contact_id"),
                json.getStringValue("contact_guid"),
                json.getStringValue("contact_type"),
                json.getStringValue("email"),
                json.getStringValue("default_activation_code"),
                json.getStringValue("name"),
                json.getStringValue("last_name"),
                json.getStringValue("phone"),
                json.getStringValue("account_type"),
                json.getStringValue("parent_type"),
                json.getBoolean("active", true),
                json.getBoolean("account_locked", false),
                json.getMap<Boolean>("permissions") { key, source ->
                    source.getBoolean(key, false)
                },
                json.opt("ob_business_channels")?.takeIf { it != JSONObject.NULL }?.toString(),
                json.opt("created_at")?.takeIf { it != JSONObject.NULL }?.toString(),
                json.getObject("wootric_settings", WootricIds.parser())
            )
        }
    }
}
