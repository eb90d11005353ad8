package com.ralmetia.contacts.model

import app.contact.HermesContactFragment
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.HermesFromData
import unnamed.ExternalContactQuery
import unnamed.ExternalContactsQuery

/**
 * Contact kinds that carry nothing beyond the common contact fields; the reference's type tells
 * them apart.
 */
class Contacts {

    // A missing reference (no guid in the JSON) becomes an empty one of the kind's type.
    class ExternalUser(
        reference: ContactReference?, profileImgUrl: String, name: String, lastName: String,
        unformattedPhone: String, email: String, title: String, lastActivityAt: String,
        phone: String, cellPhone: String
    ) : Contact(reference ?: ContactReference(ContactType.EXTERNAL), profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone) {
        companion object {
            // Same fields as ExternalFromRecord: the one phone fills the unformatted, display and cell phone.
            private fun of(guid: String, id: String?, first: String?, last: String?, phone: String?, email: String?, title: String?) =
                ExternalUser(ContactReference(ContactType.EXTERNAL, guid, id), "", first ?: "", last ?: "",
                    phone ?: "", email ?: "", title ?: "", "", phone ?: "", phone ?: "")

            val converter: (ExternalContactQuery.AsContact) -> ExternalUser =
                { of(it.guid, it.id, it.firstName, it.lastName, it.phone, it.email, it.title) }

            fun converter(): (ExternalContactsQuery.AsContact) -> ExternalUser =
                { of(it.guid, it.id, it.firstName, it.lastName, it.phone, it.email, it.title) }
        }
    }

    class HermesUser(
        reference: ContactReference?, profileImgUrl: String, name: String, lastName: String,
        unformattedPhone: String, email: String, title: String, lastActivityAt: String,
        phone: String, cellPhone: String
    ) : Contact(reference ?: ContactReference(ContactType.HERMES), profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone) {
        companion object {
            val gqlConverter: (HermesContactFragment) -> HermesUser = HermesFromData
        }
    }

    class Contact2(
        reference: ContactReference, name: String, lastName: String, phone: String, email: String
    ) : Contact(reference, name = name, lastName = lastName, phone = phone, email = email)
}
