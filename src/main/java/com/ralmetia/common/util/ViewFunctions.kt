/*
 * Plain functions that take the view as an argument and forward to the view extensions of the same
 * names. The start/end and Start/End margin names are aliases of each other.
 */
package com.ralmetia.common.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates layout into parent's layout params without attaching it. */
@JvmName("inflateInto")
fun inflate(parent: ViewGroup, layout: Int): View = LayoutInflater.from(parent.context).inflate(layout, parent, false)
fun ViewGroup.inflate(layout: Int): View = inflate(this, layout)

fun setMarginStart(view: View, px: Int) = view.setMarginStart(px)
fun setMarginEnd(view: View, px: Int) = view.setMarginEnd(px)
fun setStartMargin(view: View, px: Int) = view.setMarginStart(px)
fun setEndMargin(view: View, px: Int) = view.setMarginEnd(px)
fun setTopMargin(view: View, px: Int) = view.setMarginTop(px)
fun setBottomMargin(view: View, px: Int) = view.setMarginBottom(px)
fun applyCardStyle(view: View) = view.applyCardStyle()
