/*
 * Shows a paged contact list in which each row's view type comes from its item. Unloaded slots
 * become placeholders, dividers become headers, and other contacts use a compact or profile row
 * chosen once by the constructor flag. Row clicks from all holders are funnelled into one subject,
 * exposed read-only through clickEvents.
 */
package com.ralmetia.contacts.controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.ralmetia.contacts.Contact
import com.ralmetia.contact.sharing.LetterTileProvider
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.snui.util.InitialsRenderer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Adapter class for contact instances
 */
class ContactsAdapter(
        context: Context,
        private val picassoUtils: PicassoImageLoader,
        private val useCompactLayout: Boolean = false
) : PagedListAdapter<Contact, ContactViewHolder>(diffCallback) {

    /**
     * The renderers and tile size are built once and shared by every holder. The compact rows get
     * InitialsRenderer, and the profile rows get LetterTileProvider.
     */
    private val inflater = LayoutInflater.from(context)
    private val avatarDrawable = InitialsRenderer(context)
    private val initialsTile = LetterTileProvider(context)
    private val tileSize = context.resources.getDimensionPixelSize(R.dimen.sn_letter_tile_size)
    /**
     * A PublishSubject does not replay, so subscribers see only clicks made after they subscribe.
     */
    private val clickSubject: PublishSubject<Contact> = PublishSubject.create()

    fun clickEvents(): Observable<Contact> {
        // hide returns an Observable that cannot be cast back to the subject, so callers cannot
        // push events.
        return clickSubject.hide()
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = getItem(position)
        // A null item is a paged slot not yet loaded, so the holder gets no contact and no
        // listener.
        if (contact == null) {
            holder.bind()
        } else {
            holder.bind(contact, clickSubject::onNext)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return when (viewType) {
            // Placeholders reuse the full contact_line layout.
            0 -> PlaceholderViewHolder(inflater.inflate(R.layout.contact_line, parent, false))
            1 -> LineTitleViewHolder(inflater.inflate(R.layout.list_group_header, parent, false))
            else ->
                if (useCompactLayout)
                    CompactContactViewHolder(inflater.inflate(R.layout.snui_contact_line, parent, false), picassoUtils, avatarDrawable, tileSize)
                else
                    ProfileViewHolder(inflater.inflate(R.layout.contact_line, parent, false), picassoUtils, initialsTile, tileSize)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Null items fall to the else branch, and any exception from getItem also falls back to
        // the placeholder type 0.
        return try {
            when (getItem(position)) {
                is Contact.DividerContact -> 1
                is Contact -> 2
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    companion object {
        /**
         * The callback lives in the companion object so it can be passed to the superclass
         * constructor.
         */
        val diffCallback: DiffUtil.ItemCallback<Contact> = object : DiffUtil.ItemCallback<Contact>() {
            // Items match by equals, while contents match only by reference guid.
            override fun areItemsTheSame(oldItem: Contact, newItem: Contact) =
                    oldItem == newItem

            override fun areContentsTheSame(oldItem: Contact, newItem: Contact) =
                    oldItem.reference.guid == newItem.reference.guid
        }
    }
}
