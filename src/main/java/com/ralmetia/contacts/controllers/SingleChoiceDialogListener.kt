/*
 * On a button click, dismisses the dialog and passes the string at the list's checked position to
 * the callback.
 */
package com.ralmetia.contacts.controllers

import android.app.AlertDialog
import android.content.DialogInterface

class SingleChoiceDialogListener(private val callback: (String) -> Unit, private val items: Array<String>) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        val list = (di as AlertDialog).listView
        val checkedPosition = list.checkedItemPosition
        // items must be in the same order as the dialog rows, and a row must be checked, because
        // position -1 would throw here.
        callback(items[checkedPosition])
    }
}
