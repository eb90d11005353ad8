/*
 * Wraps a Kotlin lambda as a View.OnClickListener, passing each clicked view to it.
 */
package com.ralmetia.scanner.controllers

import android.view.View

internal class CaptureClickAdapter(private val listener: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        listener(view)
    }
}
