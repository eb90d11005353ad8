/*
 * Button listener that only dismisses the dialog, used by the findings error dialog.
 */
package com.ralmetia.underwriting.views

import android.content.DialogInterface

object AUSFindingsRetryListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
