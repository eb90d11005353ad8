/*
 * Wraps a (View) -> Unit lambda as a click listener.
 */
package com.ralmetia.loans.client.dialogs

import android.view.View

internal class ViewClickAdapter(private val handler: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        handler(view)
    }
}
