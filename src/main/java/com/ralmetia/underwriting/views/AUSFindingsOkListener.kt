/*
 * Button listener that only dismisses the dialog, used when findings are unavailable.
 */
package com.ralmetia.underwriting.views

import android.content.DialogInterface

object AUSFindingsOkListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
