package com.ralmetia.common.util

import android.view.View
import com.ralmetia.util.ViewUtils

/** Function forms of the visibility helpers, for callers that pass the view; a null view is ignored. */
fun visible(view: View?) = ViewUtils.visible(view)

fun gone(view: View?) = ViewUtils.gone(view)

fun invisible(view: View?) = ViewUtils.invisible(view)

/** Gives a built list row the default touch feedback, as ViewUtils2.applyDefaults does. */
fun adjustForLayout(view: View) = com.ralmetia.util.ViewUtils2.applyDefaults(view)
