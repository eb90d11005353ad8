/*
 * Builds a Contact2 from one JSON object: a reference typed by "contact_type" and keyed by
 * "contact_guid", plus name, phone and email strings read by fixed key.
 */
package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.contacts.model.Contacts.Contact2
import org.json.JSONObject

internal object ContactFromJson : Function1<JSONObject, Contact2> {
    
    override fun invoke(p1: JSONObject): Contact2 {
        val reference = ContactParser.parseContactByType(p1, "contact_type", JsonUtils.getString(p1, "contact_guid"))
        val firstWord = StringUtils.firstWord(JsonUtils.getString(p1, "full_name"))
        val firstWordOrEmpty = StringUtils.firstWord(JsonUtils.getString(p1, "full_name"))
        val phone = JsonUtils.getString(p1, "phone")
        val email = JsonUtils.getString(p1, "email")
        // Arguments are positional, so their order must match the Contact2 constructor.
        return Contact2(reference, firstWord, firstWordOrEmpty, phone, email)
    }
    
}
