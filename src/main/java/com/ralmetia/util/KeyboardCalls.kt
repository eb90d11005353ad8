package com.ralmetia.util

import android.view.View

/** [View.hideKeyboardOnTouch], called with the view as its argument. */
fun hideKeyboardOnTouch(view: View) = view.hideKeyboardOnTouch()
