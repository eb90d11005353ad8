/*
 * Keeps a most-recently-used list of up to three contact references in one settings string.
 * addRecentId loads the stored list, moves the reference to the front, trims it, saves it through
 * saveContacts and reads it back, so callers get what was persisted.
 */
package com.ralmetia.contact.sharing

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.util.EnumLookup

class ContactsCache(private val prefs:SettingsStore) {

    /* Stores the references as "guid|typeId" entries separated by ";" */
    private fun saveContacts(list:List<ContactReference>) {
        val collection = list.map { contact -> "${contact.guid}|${contact.contactType.id}" }
        prefs.putOrClearString(PrefKey.CONTACTS_CACHE, collection.joinToString(";"))
    }

    /* Add a contact to the front of the recently used contacts cache */
    fun addRecentContact(contact: Contact): List<ContactReference> {
        return addRecentId(contact.reference)
    }

    fun addRecentId(contactID: ContactReference): List<ContactReference> {
        val list = loadRecentContacts().toMutableList()
        // Removing any equal entry first keeps the references unique, so re-adding a stored one
        // only moves it to the front.
        list.removeAll { it == contactID }
        list.add(0, contactID)
        // Each call adds one entry, so dropping the last restores the cap: [A,B,C] plus D gives
        // [D,A,B].
        if (list.size > 3) {
            list.removeAt(list.size-1)
        }
        saveContacts(list)
        return loadRecentContacts()
    }

    /* Get a list of all the recently used contact ids */
    fun loadRecentContacts(): List<ContactReference> {
        // An unset key becomes an empty string whose blank piece is filtered out, giving an empty
        // list; entries with extra separators fail the size check.
        return (prefs.getStringOrDefault(PrefKey.CONTACTS_CACHE) ?: "")
            .split(";")
            .filter {!it.isNullOrBlank() && it.contains("|")}
            .map {item -> item.split("|")}
            .filter {it.size == 2}
            .map {  item ->
                ContactReference(contactType = EnumLookup.findTypeOrDefault(item[1].toInt(), ContactType.APP_USER),
                    guid = item[0])
            }
    }
}
