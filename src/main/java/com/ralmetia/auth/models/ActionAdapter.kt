package com.ralmetia.auth.models

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.s__54020.R
import io.reactivex.subjects.PublishSubject

/**
 * A [RecyclerView.Adapter] for populating secondary action buttons.
 *
 * @property [clickStream] An [Observable] that emits an [ActionItem] when the associated button is
 * clicked
 *
 * @param context The [Context] for loading resources
 */
internal class ActionAdapter(context: Context) : RecyclerView.Adapter<ActionViewHolder>() {

    /**
     * The PublishSubject sends clicks only to subscribers present at the time of the click, so
     * earlier clicks are not replayed to late subscribers.
     */
    private val clickSubject: PublishSubject<ActionItem> = PublishSubject.create()
    private val inflater = LayoutInflater.from(context)

    private var items: List<ActionItem> = emptyList()

    /**
     * This exposes the subject itself, so outside code can also push items into it.
     */
    val clickStream: PublishSubject<ActionItem> = clickSubject

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {

        // Passes onNext directly, so every bound button emits its own ActionItem on the shared
        // stream.
        holder.bind(items[position], clickSubject::onNext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {

        val view = inflater.inflate(R.layout.themed_secondary_action, parent, false)
        return ActionViewHolder(view)
    }

    /**
     * Set the action buttons to show, and begin animating the change
     *
     * @param newItems The action buttons to show or null to clear
     */
    fun setItems(newItems: List<ActionItem>?) {

        // Null and empty are treated the same: all old rows get a removal animation, and items
        // becomes empty either way.
        if (newItems.isNullOrEmpty()) {

            val oldSize = items.size
            items = newItems ?: emptyList()

            // Uses the size captured before the list was replaced; reading items.size afterwards
            // would give 0 and skip the removal animation.
            notifyItemRangeRemoved(0, oldSize)
            return
        }

        // Only growing from an empty list to a non-empty one is animated as an insert. Replacing a
        // non-empty list uses a full refresh because the old and new items are not diffed.
        val animate = items.isEmpty() && newItems.isNotEmpty()
        items = newItems

        if (animate) {

            notifyItemRangeInserted(0, newItems.size)
        } else {

            notifyDataSetChanged()
        }
    }
}
