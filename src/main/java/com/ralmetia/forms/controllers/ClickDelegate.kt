/*
 * Adapts a Kotlin function into a View click listener that forwards each clicked view.
 */
package com.ralmetia.forms.controllers

import android.view.View

internal class ClickDelegate(private val listener: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        listener(view)
    }
}
