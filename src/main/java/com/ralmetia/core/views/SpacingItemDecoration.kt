/*
 * Sets item offsets for a RecyclerView with a LinearLayoutManager. Spacing along the scroll axis
 * is halved between neighbours, so two adjacent halves add up to one full spacing. The cross axis
 * and the two list ends get the full amount.
 */
package com.ralmetia.core.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    val layoutManager = parent.layoutManager
    // This holds the orientation, not a position. The cast throws if the RecyclerView uses any
    // other layout manager.
    val itemPosition = (layoutManager as LinearLayoutManager).orientation
    val index = parent.getChildAdapterPosition(view)
    when (itemPosition) {
      LinearLayoutManager.HORIZONTAL -> {
        outRect.left = spacing / 2
        outRect.right = spacing / 2
        outRect.top = spacing
        outRect.bottom = spacing
      }
      LinearLayoutManager.VERTICAL -> {
        outRect.left = spacing
        outRect.right = spacing
        outRect.top = spacing / 2
        outRect.bottom = spacing / 2
      }
    }

    // For example, vertical with spacing 16: middle items get 8 top and 8 bottom, making 16
    // between items, while the first item's top and the last item's bottom become 16. With a
    // single item, only the first-item branch runs.
    if (index == 0) {
      when (itemPosition) {
        LinearLayoutManager.HORIZONTAL -> outRect.left = spacing
        LinearLayoutManager.VERTICAL -> outRect.top = spacing
      }
    } else if (index == state.itemCount - 1) {
      when (itemPosition) {
        LinearLayoutManager.HORIZONTAL -> outRect.right = spacing
        LinearLayoutManager.VERTICAL -> outRect.bottom = spacing
      }
    }
  }
}
