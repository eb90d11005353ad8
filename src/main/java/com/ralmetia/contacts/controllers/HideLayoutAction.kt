/*
 * RxJava action that hides the given layout each time it is run.
 */
package com.ralmetia.contacts.controllers

import android.widget.LinearLayout
import com.ralmetia.common.util.hide
import io.reactivex.functions.Action

class HideLayoutAction(private val layout: LinearLayout) : Action {
    override fun run() {
        layout.hide()
    }
}
