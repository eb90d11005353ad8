/*
 * Draws one extra view, kept outside the adapter, next to the row at adapter position 0. The view
 * is measured to the list's inner width, its space is reserved in getItemOffsets, and it is
 * painted in onDraw. A header goes above that row; otherwise the empty view goes below it, and
 * only while emptyStateVisible is true.
 */
package com.ralmetia.activityfeed.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a view that is not part of the adapter into a card list: a header above the first row,
 * or an empty-state view below the first row (the section header).
 */
class CardDecoration private constructor(
    private val header: View?,
    private val emptyView: View?
) : RecyclerView.ItemDecoration() {

    /** Whether the empty-state view is drawn; see EmptyStateDecorationHelper. */
    var emptyStateVisible = true

    /**
     * True whenever an empty view was given, even when a header was also given;
     * EmptyStateDecorationHelper selects on this.
     */
    val isEmptyState: Boolean get() = emptyView != null

    /**
     * A header wins over the empty view. Null means nothing is drawn and no space is reserved.
     */
    private val shown: View? get() = header ?: emptyView?.takeIf { emptyStateVisible }

    /**
     * The width is the list width less horizontal padding, with height unbounded; for example, a
     * 1080 px list with 32 px padding on each side gives 1016 px. The view is laid out at the
     * origin so onDraw can translate it.
     */
    private fun layout(view: View, parent: RecyclerView) {
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        val view = shown ?: return
        if (parent.getChildAdapterPosition(child) != 0) return
        // Measuring here, before onDraw reads measuredHeight, keeps the reserved space and the
        // drawn height equal.
        layout(view, parent)
        if (header != null) outRect.top = view.measuredHeight else outRect.bottom = view.measuredHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val view = shown ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) != 0) continue
            c.save()
            // A header ends at the first row's top; the empty view starts at that row's bottom.
            val top = if (header != null) child.top - view.measuredHeight else child.bottom
            c.translate(parent.paddingLeft.toFloat(), top.toFloat())
            view.draw(c)
            c.restore()
        }
    }

    class Builder internal constructor(private val recyclerView: RecyclerView) {
        private var header: View? = null
        private var emptyView: View? = null

        fun setHeader(view: View) = apply { header = view }

        fun withEmptyView(view: View) = apply { emptyView = view }

        /**
         * This only invalidates the list's decorations; the new decoration is not added to the
         * list here.
         */
        fun build() = CardDecoration(header, emptyView).also { recyclerView.invalidateItemDecorations() }
    }

    companion object {
        fun createBuilder(recyclerView: RecyclerView) = Builder(recyclerView)
    }
}
