/*
 * Reads ContactReference values out of optional JSON objects. parseContact returns null when json
 * is null or the id it reads is null or blank. parseContactOrDefault replaces that null with a
 * reference that has only a type. parseContactByType first picks the type from a string field. The
 * ContactParser object forwards calls to these same top-level functions.
 */
package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import org.json.JSONObject

/**
 * Default references from parseContactOrDefault have an empty guid, so they never count as usable.
 */
fun isUsable(contact: ContactReference?) = contact != null && !contact.guid.isBlank()

fun parseContact(json: JSONObject?, type: ContactType, key: String, keyForId: String = key): ContactReference? {
    val id = json?.let { JsonUtils.getStringOrNull(it, key) }
    // With the default keyForId the label is the id itself. Otherwise the label is read from the
    // second key and may be null, in which case ContactReference falls back to the guid.
    val label = if (keyForId == key) {
        id
    } else {
        json?.let { JsonUtils.getStringOrNull(it, keyForId) }
    }

    return if (id.isNullOrBlank()) {
        null
    } else {
        ContactReference(type, id, label)
    }
}

fun parseContactOrDefault(json: JSONObject?, type: ContactType, key: String, keyForId: String = key) =
        parseContact(json, type, key, keyForId) ?: ContactReference(type)

fun parseContactByType(json: JSONObject?, typeKey: String, key: String): ContactReference {
    // A null json or a missing value gives an empty type string, which is then resolved by
    // StringUtils.findTypeOrAppUser.
    val type = json?.let { JsonUtils.getString(it, typeKey) } ?: ""
    val contactType = StringUtils.findTypeOrAppUser(type)
    return parseContactOrDefault(json, contactType, key)
}

/** The readers above as ContactParser.x(...) calls. */
object ContactParser {
    fun isUsable(contact: ContactReference?) = com.ralmetia.contacts.isUsable(contact)
    fun parseContact(json: JSONObject?, type: ContactType, key: String, keyForId: String = key) =
        com.ralmetia.contacts.parseContact(json, type, key, keyForId)
    fun parseContactOrDefault(json: JSONObject?, type: ContactType, key: String, keyForId: String = key) =
        com.ralmetia.contacts.parseContactOrDefault(json, type, key, keyForId)
    fun parseContactByType(json: JSONObject?, typeKey: String, key: String) =
        com.ralmetia.contacts.parseContactByType(json, typeKey, key)
}
