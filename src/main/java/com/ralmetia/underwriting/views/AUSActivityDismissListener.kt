/*
 * Dialog button listener that only dismisses the dialog it was clicked on.
 */
package com.ralmetia.underwriting.views

import android.content.DialogInterface

object AUSActivityDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
