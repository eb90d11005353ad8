/*
 * Paged adapter that inflates contact rows and turns row taps into a stream of contacts. Rows are
 * matched through the shared diff callback, and each tap is pushed into one subject that callers
 * subscribe to through clicks.
 */
package com.ralmetia.loans.client.loandetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import com.ralmetia.contacts.controllers.ContactsAdapter as ContactsPagedAdapter
import com.ralmetia.contacts.Contact as AbstractContact
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ContactsAdapter(
    private val context: Context?
) : PagedListAdapter<AbstractContact, ContactViewHolder>(ContactsPagedAdapter.diffCallback) {

    private val inflater = LayoutInflater.from(context)
    private val onClickSubject: PublishSubject<AbstractContact> = PublishSubject.create()
    /**
     * hide() exposes the subject as a plain Observable, so subscribers cannot emit into it.
     */
    val clicks: Observable<AbstractContact>
        get() = onClickSubject.hide()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = inflater.inflate(R.layout.snui_contact_line, parent, false)
        return ContactViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = getItem(position)
        // A null item is a paged-list placeholder and is bound as an empty row that cannot be
        // clicked.
        if (contact == null) {
            holder.bind()
        } else {
            holder.bind(contact, { onClickSubject.onNext(it) })
        }
    }
}
