/*
 * Button listener that only dismisses the dialog, used for the findings-not-available dialog.
 */
package com.ralmetia.underwriting.views

import android.content.DialogInterface

object AUSFindingsNoCasefileListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
