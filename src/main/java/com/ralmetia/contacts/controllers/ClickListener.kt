/*
 * Adapts a contact callback to a View click listener, passing the stored contact on each click.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import com.ralmetia.contacts.Contact

internal class ClickListener(private val action: ((Contact) -> Unit), private val contact: Contact) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.invoke(contact)
    }
}
