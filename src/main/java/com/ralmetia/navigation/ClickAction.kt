/*
 * Wraps a context with optional label, tag and intent values and provides a click listener that
 * launches the intent.
 */
package com.ralmetia.navigation

import android.content.Context
import android.content.Intent
import android.view.View

class ClickAction(private val ctx: Context){
    private var clickListenerOrNull : View.OnClickListener? = null
    var label : String? = null
    var intent : Intent? = null
    var tag : String? = null

    val clickListener : View.OnClickListener
        get() = clickListenerOrNull ?: object : View.OnClickListener {
            override fun onClick(v: View?) {
                ctx.startActivity(intent)
            }
        }
}
