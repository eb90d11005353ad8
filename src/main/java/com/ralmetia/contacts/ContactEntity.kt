/*
 * Flattens a Contact into one row of sortable fields, tagged with the page it came from. Every
 * field except page and contact defaults to a value taken from contact, so callers usually pass
 * only those two. Name, first name, last name and email are lowercased so that comparisons on them
 * ignore case.
 */
package com.ralmetia.contacts

import com.ralmetia.contacts.ContactType.*

data class ContactEntity(
    val page: Int,
    val contact: Contact,
    val id: String = contact.reference.guid,
    val contactType: String = contact.reference.contactType.key,
    val name: String = contact.name.lowercase(),
    val firstName: String = contact.firstName.lowercase(),
    val lastName: String = contact.lastName.lowercase(),
    val email: String = contact.email.lowercase(),
    val lastActivity: String = contact.lastActivityAt,
    val typeOrder: Int = typeOrderFor(contact),
    val isDivider : Boolean = contact.isDivider
) {
    companion object {
        // Sort position by contact type; a type's divider comes right before its contacts.
        private fun typeOrderFor(contact: Contact) : Int {
            // Example: a PARTNER divider gets 3 and a PARTNER contact gets 4, so both sort after
            // every SERVICER entry (1 or 2) and before BORROWER (5 or 6).
            return when (contact.reference.contactType) {
                SERVICER -> if(contact.isDivider) 1 else 2
                PARTNER -> if(contact.isDivider) 3 else 4
                BORROWER -> if(contact.isDivider) 5 else 6
                APP_USER -> if(contact.isDivider) 7 else 8
                PHONE_CONTACT -> if(contact.isDivider) 9 else 10
                EXTERNAL -> if(contact.isDivider) 11 else 12
                HERMES -> if(contact.isDivider) 13 else 14
                PROSPECT -> if(contact.isDivider) 14 else 15
            }
        }
    }

}
