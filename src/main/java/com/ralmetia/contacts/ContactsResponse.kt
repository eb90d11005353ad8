/*
 * Holds the app users, partners and servicers from a contacts response, and each list is empty
 * when not supplied.
 */
package com.ralmetia.contacts

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.Servicer
import com.ralmetia.h.converters.RetrofitConverters
import org.json.JSONObject

data class ContactsResponse(val appUsers: List<Contact> = emptyList(),
                            val partners: List<Contact.PartnerContact> = emptyList(),
                            val servicers: List<Servicer> = emptyList()) {

    companion object {
        private val parser: (JSONObject) -> ContactsResponse = ContactsResponseMapper
        /**
         * The response converter passes the JSON body through ContactsResponseMapper, typed here
         * as a plain JSON-to-response function.
         */
        val converter = RetrofitConverters.responseConverter(parser)
    }
}
