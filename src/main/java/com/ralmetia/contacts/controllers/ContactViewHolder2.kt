/*
 * A ContactViewHolder subclass whose bind ignores its contact and callback.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import com.ralmetia.contacts.Contact

class ContactViewHolder2(view: View) : ContactViewHolder(view) {
    override fun bind(
        contact: Contact?,

        callback: ((Contact) -> Unit)?
    ) {}
}
