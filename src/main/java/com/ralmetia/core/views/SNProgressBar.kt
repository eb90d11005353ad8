/*
 * A ProgressBar that tints its indeterminate and progress drawables with one color as soon as it
 * is constructed. SRC_IN keeps each drawable's shape and alpha but replaces its color. Each
 * constructor first passes its arguments to ProgressBar and then applies the same tint, skipping
 * any drawable that is null.
 */
package com.ralmetia.core.views

import com.ralmetia.util.setColorFilter
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.ralmetia.loans.client.s__54020.R

open class SNProgressBar : ProgressBar {
  constructor(context: Context) : super(context) {
    val color = progressBarColor
    if (indeterminateDrawable != null) indeterminateDrawable.setColorFilter(
        color, androidx.core.graphics.BlendModeCompat.SRC_IN)
    if (progressDrawable != null) progressDrawable.setColorFilter(color, androidx.core.graphics.BlendModeCompat.SRC_IN)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    val color = progressBarColor
    if (indeterminateDrawable != null) indeterminateDrawable.setColorFilter(
        color, androidx.core.graphics.BlendModeCompat.SRC_IN)
    if (progressDrawable != null) progressDrawable.setColorFilter(color, androidx.core.graphics.BlendModeCompat.SRC_IN)
  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
    val color = progressBarColor
    if (indeterminateDrawable != null) indeterminateDrawable.setColorFilter(
        color, androidx.core.graphics.BlendModeCompat.SRC_IN)
    if (progressDrawable != null) progressDrawable.setColorFilter(color, androidx.core.graphics.BlendModeCompat.SRC_IN)
  }

  /**
   * This is read during construction, after ProgressBar's constructor but before subclass
   * properties are initialized. Overrides must therefore compute the color in a getter from
   * context, as SNColorWhiteProgressBar does, and not from subclass fields.
   */
  open val progressBarColor: Int
    get() = androidx.core.content.ContextCompat.getColor(context, R.color.theme_color)
}
