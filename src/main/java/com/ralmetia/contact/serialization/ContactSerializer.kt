/*
 * Converts a Contact to a JSON string and back; deserialize parses the text, reads the type from
 * contact_type with APP_USER passed as fallback, then builds either a divider of that type or a
 * contact made by that type's factory.
 */
package com.ralmetia.contact.serialization

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactType
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.findTypeOrFallback
import org.json.JSONObject

class ContactSerializer {

    companion object Codec {
        @JvmStatic
        fun serialize(contact: Contact): String {
            return contact.toJsonString()
        }

        @JvmStatic
        fun deserialize(data: String): Contact {
            // Malformed text makes the org.json constructor throw a JSONException before any field
            // is read.
            val json = JSONObject(data)

            val type = JsonUtils.getString(json, "contact_type").findTypeOrFallback(ContactType.APP_USER)
            var contact: Contact
            if (JsonUtils.getBoolean(json, "is_divider", false)) {
                contact = Contact.DividerContact(type)
            } else {
                val factory = Contact.ContactFactory.forType(type)
                contact = factory(json)
            }
            return contact
        }
    }
}
