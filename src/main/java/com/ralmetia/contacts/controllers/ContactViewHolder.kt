/*
 * Base row holder: bind takes a contact and click callback, and called with no arguments it draws
 * a placeholder.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.contacts.Contact

/**
 * Recycler view holder for contacts
 */
abstract class ContactViewHolder(mainView: View) : RecyclerView.ViewHolder(mainView) {
    abstract fun bind(contact: Contact? = null, listener: ((Contact) -> Unit)? = null)
}
