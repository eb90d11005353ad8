/*
 * View holder for section header rows: it shows a header string as text and, when asked, a
 * trailing chevron that points down when expanded and up otherwise.
 */
package com.ralmetia.underwriting.views

import android.view.View
import android.widget.TextView
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.lazyDrawable

/**
 * Section header row whose trailing chevron reflects the header's toggle state.
 */
class HeaderViewHolder(view: View) : BaseItemViewHolder(view) {
  private val chevronUpIcon by lazyDrawable(R.drawable.sn_icon_chevron_up_small)
  private val chevronDownIcon by lazyDrawable(R.drawable.sn_icon_chevron_down_small)

  override fun bindData(data: Any) {
    // Only strings should arrive here, since the adapter maps only String items to header view
    // types.
    if (data !is String) throw IllegalArgumentException("HeaderViewHolder only binds strings")
    resetState()
    (itemView as? TextView)?.text = data.resolveString
  }

  fun setExpanded(isExpanded: Boolean) {
    (itemView as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(
      null, null, if (isExpanded) chevronDownIcon else chevronUpIcon, null
    )
  }
}
