/*
 * Draws letter section headers into a contact list, guided by a section lookup. getItemOffsets
 * opens a gap of headerHeight above each section start. onDraw paints one shared header view,
 * built on first draw, into those gaps and changes its text before each draw. The lookup decides
 * both where the gaps go and what each header says.
 */
package com.ralmetia.loans.client.loandetail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.common.util.inflate
import com.ralmetia.loans.client.AppResources.R

class StickyHeaderDecoration(
    context: Context?,
    private val headerCallbacks: ItemLookup,
    private val headerBackground: Int?
) : RecyclerView.ItemDecoration() {

    /**
     * Null when no context was given, in which case the gap falls back to 0.
     */
    private val headerHeight: Int?
    private var headerView: View? = null
    private var headerText: TextView? = null

    init {
        headerHeight = context?.resources?.getDimensionPixelOffset(R.dimen.element_height_normal)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // A negative position means the child currently has no adapter position, so it gets no
        // gap.
        if (position >= 0 && headerCallbacks.isEnabled(position)) {
            outRect.top = headerHeight ?: 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // The header is built once and measured against the parent's size at that first draw only.
        if (headerView == null) {
            val view = parent.inflate(R.layout.contacts_list_header)
            headerBackground?.let { view.setBackgroundResource(it) }
            layoutHeader(view, parent)
            headerView = view
            headerText = view.findViewById(ViewIds.headerTitle)
        }

        // Draw the shared header view above each child that starts a new section
        var label: String = ""
        parent.children.forEach { child ->
            val position = parent.getChildAdapterPosition(child).takeIf { it >= 0 }
            val newLabel = position?.let { headerCallbacks.getLabel(it) } ?: ""
            headerText?.text = newLabel
            if (label != newLabel || (position != null && position >= 0 && headerCallbacks.isEnabled(position))) {
                headerView?.let { drawHeader(c, child, it) }
                label = newLabel
            }
        }
    }

    private fun drawHeader(c: Canvas, child: View, headerView: View) {
        c.save()
        // Shifts up by the header height so the header fills the gap that getItemOffsets left
        // above the child.
        c.translate(0f, child.top.toFloat() - headerView.height)
        headerView.draw(c)
        c.restore()
    }

    private fun layoutHeader(view: View, parent: RecyclerView) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        view.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingStart + parent.paddingEnd, view.layoutParams.width),
            ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams.height)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
