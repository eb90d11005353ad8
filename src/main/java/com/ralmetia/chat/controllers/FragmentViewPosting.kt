package com.ralmetia.chat.controllers

import androidx.fragment.app.Fragment

/**
 * Posts block to the fragment's view, so it runs after the pending layout pass. Nothing runs when
 * the view is gone by then.
 */
fun Fragment.runOnView(block: () -> Unit) {
    view?.post { if (view != null) block() }
}

/** As runOnView, after delayMillis. */
fun Fragment.runOnViewDelayed(delayMillis: Long, block: () -> Unit) {
    view?.postDelayed({ if (view != null) block() }, delayMillis)
}
