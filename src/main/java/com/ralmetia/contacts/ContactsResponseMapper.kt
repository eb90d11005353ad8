/*
 * Builds a ContactsResponse from a JSON object by converting its app_users, partners and servicers
 * arrays, each with that type's parser.
 */
package com.ralmetia.contacts

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.Servicer
import com.ralmetia.util.JsonUtils.getConvertedList
import org.json.JSONObject

object ContactsResponseMapper : (JSONObject) -> ContactsResponse {
    /**
     * Partners get a new PartnerJsonMapper on each call, while app users and servicers reuse
     * shared parser values.
     */
    override fun invoke(value: JSONObject) = ContactsResponse(getConvertedList(value, "app_users", Contact.parser),
            getConvertedList(value, "partners", Contact.PartnerContact.PartnerJsonMapper()),
            getConvertedList(value, "servicers", Servicer.parser))
}
