/*
 * Acts only on CardDecorations built with an empty view, found by scanning the list's decorations
 * on each call.
 */
package com.ralmetia.activityfeed.utils

import androidx.recyclerview.widget.RecyclerView

/** Finds the empty-state CardDecorations of a list to hide or remove them. */
object EmptyStateDecorationHelper {
    private fun emptyStates(recyclerView: RecyclerView) =
        (0 until recyclerView.itemDecorationCount)
            .map { recyclerView.getItemDecorationAt(it) }
            .filterIsInstance<CardDecoration>()
            .filter { it.isEmptyState }

    fun clear(recyclerView: RecyclerView) {
        emptyStates(recyclerView).forEach { recyclerView.removeItemDecoration(it) }
    }

    fun setEmptyStateVisible(recyclerView: RecyclerView, visible: Boolean) {
        emptyStates(recyclerView).forEach { it.emptyStateVisible = visible }
        // Offsets are computed again, so a hidden empty view also gives back the space it
        // reserved.
        recyclerView.invalidateItemDecorations()
    }
}
