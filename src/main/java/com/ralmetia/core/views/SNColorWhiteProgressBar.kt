/*
 * Reuses SNProgressBar's tinting with the sn_color_white resource instead of the theme color; only
 * the AttributeSet constructors exist, so creating it always needs attributes.
 */
package com.ralmetia.core.views

import android.content.Context
import android.util.AttributeSet
import com.ralmetia.loans.client.s__54020.R

open class SNColorWhiteProgressBar : SNProgressBar {
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

  override val progressBarColor: Int
    get() = androidx.core.content.ContextCompat.getColor(context, R.color.sn_color_white)
}
