/*
 * Singleton dialog button listener that dismisses the dialog, whichever button fired.
 */
package com.ralmetia.chat.views

import android.content.DialogInterface

internal object DismissListener :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
