package com.ralmetia.contacts.model

import app.contact.HermesContactFragment
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.HermesFromData

/**
 * Contact kinds that carry nothing beyond the common contact fields; the reference's type tells
 * them apart.
 */
class Contacts {

    class ExternalUser(
        reference: ContactReference, profileImgUrl: String, name: String, lastName: String,
        unformattedPhone: String, email: String, title: String, lastActivityAt: String,
        phone: String, cellPhone: String
    ) : Contact(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone)

    class HermesUser(
        reference: ContactReference, profileImgUrl: String, name: String, lastName: String,
        unformattedPhone: String, email: String, title: String, lastActivityAt: String,
        phone: String, cellPhone: String
    ) : Contact(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone) {
        companion object {
            val gqlConverter: (HermesContactFragment) -> HermesUser = HermesFromData
        }
    }

    class Contact2(
        reference: ContactReference, name: String, lastName: String, phone: String, email: String
    ) : Contact(reference, name = name, lastName = lastName, phone = phone, email = email)
}
