/*
 * Holder for view types the adapter does not recognise; binding leaves its view untouched.
 */
package com.ralmetia.underwriting.views

import android.view.View

class MessageViewHolder(view: View) : BaseItemViewHolder(view) {
  override fun bindData(data: Any) {
  }
}
