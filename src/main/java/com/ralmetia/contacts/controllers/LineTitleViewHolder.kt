/*
 * Binds a section header row: divider contacts show their own title, and any other contact shows
 * the uppercased first letter of its name.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import android.widget.TextView
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.AppResources.R
import java.util.Locale

class LineTitleViewHolder(mainView: View) : ContactViewHolder(mainView) {
    private val lineTitle: TextView = mainView.findViewById(R.id.line_title)
    override fun bind(contact: Contact?, listener: ((Contact) -> Unit)?) {
        if (contact is Contact.DividerContact) {
            lineTitle.text = contact.title
        } else {
            // A null contact or an empty name gives an empty title; for example "maria" gives "M".
            lineTitle.text =
                contact?.name?.firstOrNull()?.toString()?.uppercase(Locale.getDefault()) ?: ""
        }
    }
}
