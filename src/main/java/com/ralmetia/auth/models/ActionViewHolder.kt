package com.ralmetia.auth.models

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds

/**
 * A [RecyclerView.ViewHolder] for a single secondary action button.
 *
 * Provides a public method, [bind], that takes an [ActionItem] and populates its label, and
 * configures its click handler to invoke a provided function
 *
 * @param view The [View] containing the action button
 */
internal class ActionViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Populate the [ActionItem], and wire it up to the provided [clickHandler]
     *
     * @param action The [ActionItem] to display
     * @param clickHandler A function that will be triggered on click, providing the [action] passed
     * in
     */
    fun bind(action: ActionItem, clickHandler: (ActionItem) -> Unit) {

        // Looks up the button by a shared id on each bind, so the inflated layout must contain a
        // Button with ViewIds.BUTTON.
        val button: Button = view.findViewById(ViewIds.BUTTON)
        button.text = action.label

        // A new listener replaces the old one on each bind, so a recycled view fires only for the
        // action it was last bound to.
        view.findViewById<Button>(ViewIds.BUTTON).setOnClickListener {

            clickHandler(action)
        }
    }
}
