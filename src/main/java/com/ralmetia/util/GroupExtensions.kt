package com.ralmetia.util

import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * Sets the click listener on every view referenced by the group
 */
fun Group.addOnClickListener(listener: (view: View) -> Unit) {
    // Each referenced id is looked up from the root view, so an id missing there gives null and
    // setOnClickListener throws.
    for (id: Int in referencedIds) {
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}
