/*
 * Draws section headers into a RecyclerView. getItemOffsets opens a gap above each child that the
 * callbacks mark as a section start, and onDrawOver paints one shared header view into those gaps.
 * The header view is inflated and laid out once, on the first draw, then reused for every child by
 * resetting its text before each paint.
 */
package com.ralmetia.contacts.controllers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.util.ViewInflater
import com.ralmetia.loans.client.s__54020.R

class HeaderItemDecoration(
    context: Context?,
    private val headerCallbacks: HeaderCallbacks,
) : RecyclerView.ItemDecoration() {

    private var headerView: View? = null
    private var headerTextView: TextView? = null
    /**
     * Height of the gap reserved above section starts; with no context it is null and no gap is
     * made.
     */
    private val headerHeight: Int? =
        context?.resources?.getDimensionPixelOffset(R.dimen.element_height_normal)

    private fun drawStickyHeader(c: Canvas, child: View, headerView: View) {
        c.save()
        // Shifts the canvas so the header, laid out at the origin, ends exactly at the child's
        // top; save and restore keep the shift from affecting later drawing.
        c.translate(0f, child.top.toFloat() - headerView.height)
        headerView.draw(c)
        c.restore()
    }

    private fun layoutHeader(headerView: View, recyclerView: ViewGroup) {
        // Width is exact at the list's width and height is unbounded; getChildMeasureSpec then
        // subtracts the list's padding and applies the header's own layout params.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.height, View.MeasureSpec.UNSPECIFIED)

        val childWidth = ViewGroup.getChildMeasureSpec(
            widthSpec,
            recyclerView.paddingStart + recyclerView.paddingEnd,
            headerView.layoutParams.width,
        )

        val childHeight = ViewGroup.getChildMeasureSpec(
            heightSpec,
            recyclerView.paddingTop + recyclerView.paddingBottom,
            headerView.layoutParams.height,
        )

        headerView.measure(childWidth, childHeight)
        headerView.layout(0, 0, headerView.measuredWidth, headerView.measuredHeight)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // A negative position (NO_POSITION) gets no gap.
        if (position >= 0) {
            if (headerCallbacks.isHeaderPosition(position)) {
                outRect.top = headerHeight ?: 0
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (headerView == null) {
            val view = ViewInflater.inflate(parent, R.layout.contacts_list_header)

            layoutHeader(view, parent)
            headerView = view
            headerTextView = view.findViewById(ViewIds.headerText)
        }
        // Draw the header above each child that starts a new section.
        var previousHeader = ""
        parent.children.forEach { child ->
            val position = parent.getChildAdapterPosition(child)
            val header = if (position >= 0) headerCallbacks.getHeaderText(position) ?: "" else ""
            headerTextView?.text = header
            // The first child with non-empty header text always differs from the empty start
            // value, so the topmost visible row gets its section label even when it does not start
            // a section.
            if (previousHeader != header || (position >= 0 && headerCallbacks.isHeaderPosition(position))) {
                headerView?.let { drawStickyHeader(c, child, it) }
                previousHeader = header
            }
        }
    }
}
