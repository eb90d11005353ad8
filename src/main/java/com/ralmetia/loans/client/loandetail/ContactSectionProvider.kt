/*
 * Splits the contact list into alphabetical sections for a header decoration, reading rows from
 * the adapter's current paged list. Both methods reduce a contact to one key character, built from
 * the same fields in the same order, and every non-letter key falls into a shared "#" section.
 */
package com.ralmetia.loans.client.loandetail

import com.ralmetia.contacts.Contact as AbstractContact
import java.util.Locale

class ContactSectionProvider(private val adapter: ContactsAdapter?) : ItemLookup {

    /**
     * Position 0 always starts a section. A later row starts one only when its key differs from
     * the row above, and a missing item on either side never starts one.
     */
    override fun isEnabled(position: Int): Boolean {
        return position == 0 || differsByLetter(
            adapter?.currentList?.get(position),
            adapter?.currentList?.get(position - 1)
        )
    }

    override fun getLabel(position: Int): String {
        val contact = adapter?.currentList?.get(position)
        val letter = listOf(contact?.lastName, contact?.firstName, contact?.email, contact?.secondaryName)
            .filterNotNull()
            .joinToString("")
            .lowercase(Locale.getDefault())
            .firstOrNull() ?: '#'
        return if (!letter.isLetter()) "#" else letter.uppercaseChar().toString()
    }

    private fun differsByLetter(contact1: AbstractContact?, contact2: AbstractContact?): Boolean {
        if (contact1 == null || contact2 == null) return false
        val letter1 = listOf(contact1.lastName, contact1.firstName, contact1.email, contact1.secondaryName)
            .filterNotNull()
            .joinToString("")
            .lowercase(Locale.getDefault())
            .firstOrNull() ?: '#'
        val letter2 = listOf(contact2.lastName, contact2.firstName, contact2.email, contact2.secondaryName)
            .filterNotNull()
            .joinToString("")
            .lowercase(Locale.getDefault())
            .firstOrNull() ?: '#'
        // Two non-letter keys such as '4' and '#' count as equal, so they stay in one "#" section,
        // while 'a' and 'b' split.
        return (letter1.isLetter() || letter2.isLetter()) && letter1 != letter2
    }
}
