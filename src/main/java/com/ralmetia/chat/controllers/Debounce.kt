package com.ralmetia.chat.controllers

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import androidx.fragment.app.Fragment

private val debounceHandler = Handler(Looper.getMainLooper())

/**
 * Runs block once calls stop coming for 300 ms: each call drops the block this fragment still has
 * pending and schedules the new one on the main thread.
 */
fun Fragment.debounce(block: () -> Unit) {
    debounceHandler.removeCallbacksAndMessages(this)
    HandlerCompat.postDelayed(debounceHandler, { block() }, this, 300L)
}
