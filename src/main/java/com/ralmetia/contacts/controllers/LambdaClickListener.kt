/*
 * Adapts a Kotlin function into a click listener that receives the tapped view.
 */
package com.ralmetia.contacts.controllers

import android.view.View

internal class LambdaClickListener(private val handler: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        handler.invoke(view)
    }
}
