/*
 * Adds spacing around each RecyclerView item.
 */
package com.ralmetia.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    // Only the first item gets top spacing. Every item gets bottom spacing, so a gap between two
    // items is one spacing (8 px for 8), not two.
    if (parent.getChildAdapterPosition(view) == 0) {
      outRect.top = spacing
    }
    outRect.left = spacing
    outRect.right = spacing
    outRect.bottom = spacing
  }
}
