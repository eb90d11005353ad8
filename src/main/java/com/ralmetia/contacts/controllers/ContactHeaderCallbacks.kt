/*
 * Decides where contact list sections start and which letter labels them, reading contacts from
 * the adapter's current list. A contact's initial is the first character of its first name, last
 * name, email and phone joined and lowercased. Letters group by that initial, and everything else
 * falls under '#'.
 */
package com.ralmetia.contacts.controllers

import com.ralmetia.contacts.Contact
import java.util.Locale

class ContactHeaderCallbacks(private val adapter: ContactsAdapter?) : HeaderCallbacks {
    override fun isHeaderPosition(position: Int): Boolean {
        // Position 0 always starts a section; any later row starts one when its initial differs
        // from the row before it.
        return if (position != 0) {
            val current = adapter?.currentList?.get(position)
            val previous = adapter?.currentList?.get(position - 1)
            differsInInitial(current, previous)
        } else {
            true
        }
    }

    private fun differsInInitial(first: Contact?, second: Contact?): Boolean {
        if (first != null && second != null) {
            val initial1 = listOf(first.firstName, first.lastName, first.email, first.phone).joinToString("")
                .lowercase(Locale.getDefault()).firstOrNull() ?: '#'
            val initial2 = listOf(second.firstName, second.lastName, second.email, second.phone).joinToString("")
                .lowercase(Locale.getDefault()).firstOrNull() ?: '#'
            // Two non-letter initials, e.g. '1' and '+', share the '#' section, so neither row
            // gets a header.
            if (initial1.isLetter() || initial2.isLetter()) {
                return initial1 != initial2
            }
        }
        return false
    }

    override fun getHeaderText(position: Int): String {
        val contact = adapter?.currentList?.get(position)
        return listOf(contact?.firstName, contact?.lastName, contact?.email, contact?.phone).joinToString("")
            .lowercase(Locale.getDefault()).firstOrNull().let {
                if (it == null) return "#"
                if (it.isLetter()) it.uppercaseChar().toString() else "#"
            }
    }
}
