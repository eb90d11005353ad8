package com.ralmetia.snui.util

import android.widget.TextView
import androidx.annotation.StringRes

/** Shows a string resource with its styling (spans) kept, as the SNUI empty-state texts need. */
fun TextView.setSNUIIconText(@StringRes resId: Int) {
    text = context.getText(resId)
}
