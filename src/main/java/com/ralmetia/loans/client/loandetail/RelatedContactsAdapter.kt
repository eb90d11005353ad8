/*
 * Shows related contact partners in a list adapter and publishes the partner that was tapped. Item
 * identity comes from id() and content changes from object identity. The diff therefore keeps a
 * row matched when its id stays the same, but rebinds any row whose object was replaced.
 */
package com.ralmetia.loans.client.loandetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.RelatedContactPartner
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RelatedContactsAdapter(context: Context?)
    : ListAdapter<RelatedContactPartner, RelatedContactViewHolder>(DIFF_CALLBACK) {

    private val inflater = LayoutInflater.from(context)

    /**
     * As a PublishSubject, it drops any taps made before something subscribes to clicks.
     */
    private val onClickSubject: PublishSubject<RelatedContactPartner> = PublishSubject.create()
    val clicks: Observable<RelatedContactPartner>
            get() = onClickSubject.hide()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedContactViewHolder {
        val view = inflater.inflate(R.layout.related_contact_line, parent, false)
        return RelatedContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: RelatedContactViewHolder, position: Int) {
        val contact = getItem(position)
        if (contact == null) {
            holder.bind()
        } else {
            // The handler emits the partner captured for this position at bind time.
            holder.bind(contact, { onClickSubject.onNext(contact) })
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RelatedContactPartner>() {
            override fun areItemsTheSame(
                oldItem: RelatedContactPartner,
                newItem: RelatedContactPartner
            ): Boolean {
                return oldItem.id() == newItem.id()
            }

            override fun areContentsTheSame(
                oldItem: RelatedContactPartner,
                newItem: RelatedContactPartner
            ): Boolean {
                // Uses reference equality, so an equal but newly created instance counts as
                // changed and is rebound.
                return oldItem === newItem
            }
        }
    }
}
