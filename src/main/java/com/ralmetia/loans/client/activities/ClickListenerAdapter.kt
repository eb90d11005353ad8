/*
 * Wraps a (View) -> Unit function as a View.OnClickListener that passes the clicked view to it.
 */
package com.ralmetia.loans.client.activities

import android.view.View

internal class ClickListenerAdapter(private val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        function(view)
    }

}
