/*
 * Wraps a Kotlin lambda as a View.OnClickListener, passing each clicked view to it.
 */
package com.ralmetia.scanner.controllers

import android.view.View

internal class ClickActionAdapter(private val listener: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        listener(view)
    }
}
