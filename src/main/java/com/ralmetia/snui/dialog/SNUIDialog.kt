package com.ralmetia.snui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The app's confirmation dialog: an AppCompat alert dialog built with the usual Builder calls. */
object SNUIDialog {
    class Builder(context: Context) : AlertDialog.Builder(context)
}
