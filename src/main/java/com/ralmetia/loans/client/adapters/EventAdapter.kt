/*
 * Displays a list of RemoteLoanMilestoneEvent entries in a RecyclerView. The adapter inflates
 * loan_milestone_event_list_item for each holder and passes the event at each position to
 * EventViewHolder.bind. bind writes the event name and a completion string, then shows or hides a
 * pair of views for each of associateName, associateEmail and contact, depending on isMeaningful.
 * The list is kept as given; the adapter has no method to replace it or to notify changes.
 */
package com.ralmetia.loans.client.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.RemoteLoanMilestoneEvent
import com.ralmetia.common.util.inflate
import com.ralmetia.util.isMeaningful

/**
 * The Context passed in is handed to every holder and used for its string lookups, instead of
 * taking one from the parent view.
 */
internal class EventAdapter(
    private val context: Context,
    private val items: List<RemoteLoanMilestoneEvent>
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return EventViewHolder(
            context,
            inflate(parent, R.layout.loan_milestone_event_list_item)
        )
    }

    override fun getItemCount(): Int = items.size

    class EventViewHolder(private var context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(item: RemoteLoanMilestoneEvent) {
            itemView.findViewById<TextView>(ViewIds.z5).text = item.eventName
            // isCompleted chooses basic_complete or basic_incomplete, and the adapter's Context
            // resolves the string, so it follows that Context's configuration.
            itemView.findViewById<TextView>(ViewIds.bh).text = context.getString(
                if (item.isCompleted) {
                    R.string.basic_complete
                } else {
                    R.string.basic_incomplete
                }
            )

            // Each optional field sets both of its views to VISIBLE or GONE on every bind. Holders
            // are recycled, so without this a previous event's text could stay visible, and GONE
            // also removes the space the views take.
            if (isMeaningful(item.associateName)) {
                itemView.findViewById<TextView>(ViewIds.A0).run {
                    visibility = View.VISIBLE
                    text = item.associateName
                }
                itemView.findViewById<TextView>(ViewIds.E9).run {
                    visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<TextView>(ViewIds.A0).run {
                    visibility = View.GONE
                }
                itemView.findViewById<TextView>(ViewIds.E9).run {
                    visibility = View.GONE
                }
            }

            // The same show-or-hide rule applies to associateEmail; in the GONE branch the old
            // text is left in place but not displayed.
            if (isMeaningful(item.associateEmail)) {
                itemView.findViewById<TextView>(ViewIds.z0).run {
                    visibility = View.VISIBLE
                    text = item.associateEmail
                }
                itemView.findViewById<TextView>(ViewIds.g5).run {
                    visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<TextView>(ViewIds.z0).run {
                    visibility = View.GONE
                }
                itemView.findViewById<TextView>(ViewIds.g5).run {
                    visibility = View.GONE
                }
            }

            // The same rule applies to contact, so an event where all three fields fail
            // isMeaningful shows only the views filled from eventName and isCompleted.
            if (isMeaningful(item.contact)) {
                itemView.findViewById<TextView>(ViewIds.B0).run {
                    visibility = View.VISIBLE
                    text = item.contact
                }
                itemView.findViewById<TextView>(ViewIds.Qb).run {
                    visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<TextView>(ViewIds.B0).run {
                    visibility = View.GONE
                }
                itemView.findViewById<TextView>(ViewIds.Qb).run {
                    visibility = View.GONE
                }
            }
        }
    }
}
