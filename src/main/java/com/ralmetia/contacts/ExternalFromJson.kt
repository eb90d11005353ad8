/*
 * Maps a JSON object to an ExternalUser: ContactParser builds an EXTERNAL-typed reference from the
 * "guid" key, and each other field is a string read through JsonUtils by its snake_case key.
 */
package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils
import com.ralmetia.contacts.model.Contacts.ExternalUser
import org.json.JSONObject

internal object ExternalFromJson : Function1<JSONObject, ExternalUser> {
    
    override fun invoke(p1: JSONObject): ExternalUser {
        val reference = ContactParser.parseContact(p1, ContactType.EXTERNAL, "guid")
        val profileImgUrl = JsonUtils.getString(p1, "profile_img_url")
        val name = JsonUtils.getString(p1, "name")
        val lastName = JsonUtils.getString(p1, "last_name")
        val unformattedPhone = JsonUtils.getString(p1, "unformatted_phone")
        val email = JsonUtils.getString(p1, "email")
        // Only title has an explicit default, the literal "res:client", used when the key yields
        // no value.
        val title = JsonUtils.getStringOrDefault(p1, "title", "res:client")
        val lastActivityAt = JsonUtils.getString(p1, "last_activity_at")
        val phone = JsonUtils.getString(p1, "phone")
        val cellPhone = JsonUtils.getString(p1, "cell_phone")
        // Positional order must match the ExternalUser constructor.
        return ExternalUser(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone)
    }
    
}
