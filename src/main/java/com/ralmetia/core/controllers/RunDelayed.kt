package com.ralmetia.core.controllers

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/** Runs [action] on the main thread after [delayMillis] (one second unless given). */
fun Fragment.runDelayed(delayMillis: Long = 1000L, action: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
}
