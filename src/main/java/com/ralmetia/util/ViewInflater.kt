package com.ralmetia.util

import android.view.View
import android.view.ViewGroup

/**
 * Inflates a layout with the parent's layout params, without attaching it to the parent.
 */
object ViewInflater {
    @JvmStatic
    fun inflate(parent: ViewGroup, layout: Int): View = parent.context.inflateLayout(layout, parent)
}
