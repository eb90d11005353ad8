/*
 * Shows contacts in a RecyclerView and turns row taps into an Observable stream. Submitted lists
 * are diffed by reference.guid for identity and by equals for content. onCreateViewHolder inflates
 * each row and gives it the shared initials renderer, image loader and pixel size.
 * onBindViewHolder binds null entries as blank rows and the rest with a callback that feeds
 * onClickSubject. That subject is exposed read-only through clickEvents.
 */
package com.ralmetia.contacts.controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.snui.util.InitialsRenderer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Items are nullable, so a list may hold null entries.
 */
class ContactListAdapter(
    context: Context,
    private val picassoUtils: PicassoImageLoader,
    private val listChangeListener: () -> Unit
) : ListAdapter<Contact?, ContactViewHolder3>(diffCallback) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val avatarRenderer = InitialsRenderer(context)
    private val onClickSubject: PublishSubject<Contact> = PublishSubject.create()

    /**
     * Passed to every holder as its square avatar size in pixels.
     */
    private val letterSize = context.resources.getDimensionPixelSize(R.dimen.recent_contact_letter_size)

    override fun onCurrentListChanged(previousList: List<Contact?>, currentList: List<Contact?>) {
        super.onCurrentListChanged(previousList, currentList)
        // Runs after super, so the listener sees currentList already updated.
        listChangeListener()
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Contact?>() {
            override fun areContentsTheSame(oldItem: Contact, newItem: Contact): Boolean {
                return oldItem == newItem
            }
            override fun areItemsTheSame(oldItem: Contact, newItem: Contact): Boolean {
                // Same guid means same row, so a contact whose other fields change is rebound in
                // place rather than removed and reinserted.
                return oldItem.reference.guid == newItem.reference.guid
            }
        }
    }

    val clickEvents: Observable<Contact>
        get() = onClickSubject.hide()

    override fun onBindViewHolder(holder: ContactViewHolder3, position: Int) {
        val contact = getItem(position)
        if (contact == null) {
            // A null entry binds with defaults: no label, the person icon and no click listener.
            holder.bind()
        } else {
            holder.bind(contact) {
                onClickSubject.onNext(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder3 {
        val itemView = inflater.inflate(R.layout.snui_recent_contact, parent, false)
        return ContactViewHolder3(itemView, avatarRenderer, picassoUtils, letterSize)
    }
}
