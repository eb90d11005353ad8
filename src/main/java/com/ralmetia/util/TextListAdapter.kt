/*
 * Shows a list of labeled choices as plain TextViews that it builds in code. A click passes the
 * value paired with the label to the callback.
 */
package com.ralmetia.util

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.AppResources.R

class TextListAdapter<T>(private val context: Context, private val list: List<Pair<String, T>>, val callback: (item: T) -> Unit) : RecyclerView.Adapter<TextViewHolder>() {

  /**
   * Assigned through TextView.textSize, so 16 is read as sp.
   */
  private var textSize: Float = 16F

  /**
   * Converted once at construction, so at density 2 this is 32 px of vertical padding and 64 px of
   * horizontal padding.
   */
  private var verticalPadding: Int = dpToPx(16F, context.resources)

  private var horizontalPadding: Int = dpToPx(32F, context.resources)

  private var fontResId: Int = R.font.barlow_regular

  private var textColorRes: Int = R.color.black

  private var showRipple = true

  override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
    val item = list[position]
    // The holder's view is the TextView made in onCreateViewHolder. The safe cast leaves a holder
    // with any other view blank.
    val textView = holder.view as? TextView
    textView?.text = item.first
    // Clicking calls the callback with the item's value, the second part of the pair, not its
    // label.
    textView?.setOnClickListener { callback(item.second) }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
    val textView = TextView(context)
    textView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    textView.textSize = textSize
    textView.setTextColor(ResourcesCompat.getColor(textView.resources, textColorRes, null))
    textView.typeface = ResourcesCompat.getFont(textView.context, fontResId)
    if (showRipple) {
      val outValue = TypedValue()
      // Resolves the theme's selectableItemBackground to a resource so the row shows the theme's
      // touch feedback.
      textView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
      textView.setBackgroundResource(outValue.resourceId)
    }
    return TextViewHolder(textView)
  }

  override fun getItemCount(): Int {
    return list.size
  }
}
