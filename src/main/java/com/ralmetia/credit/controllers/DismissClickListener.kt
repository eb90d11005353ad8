/*
 * Dialog button listener that only closes the dialog it was clicked in.
 */
package com.ralmetia.credit.controllers

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
