/*
 * Maps a JSON object to a HermesUser, reading the same snake_case keys as the external JSON parser
 * but giving the reference the HERMES type, built by ContactParser from "guid".
 */
package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils
import com.ralmetia.contacts.model.Contacts.HermesUser
import org.json.JSONObject

internal object HermesFromJson : Function1<JSONObject, HermesUser> {
    
    override fun invoke(p1: JSONObject): HermesUser {
        val reference = ContactParser.parseContact(p1, ContactType.HERMES, "guid")
        val profileImgUrl = JsonUtils.getString(p1, "profile_img_url")
        val name = JsonUtils.getString(p1, "name")
        val lastName = JsonUtils.getString(p1, "last_name")
        val unformattedPhone = JsonUtils.getString(p1, "unformatted_phone")
        val email = JsonUtils.getString(p1, "email")
        // A missing "title" falls back to the literal "res:client"; the other keys go through
        // getString with no explicit default.
        val title = JsonUtils.getStringOrDefault(p1, "title", "res:client")
        val lastActivityAt = JsonUtils.getString(p1, "last_activity_at")
        val phone = JsonUtils.getString(p1, "phone")
        val cellPhone = JsonUtils.getString(p1, "cell_phone")
        // Positional order must match the HermesUser constructor.
        return HermesUser(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone)
    }
    
}
