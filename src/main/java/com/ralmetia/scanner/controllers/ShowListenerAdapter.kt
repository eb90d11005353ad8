/*
 * Wraps a lambda as a DialogInterface.OnShowListener, handing it the dialog each time the dialog
 * is shown.
 */
package com.ralmetia.scanner.controllers

import android.content.DialogInterface

class ShowListenerAdapter(private val listener: (DialogInterface) -> Unit) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        listener(di)
    }
}
