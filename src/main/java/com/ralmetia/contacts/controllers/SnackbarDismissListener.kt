/*
 * Click listener that dismisses the given snackbar when the clicked view is tapped.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissListener(private val snackbar: Snackbar) : View.OnClickListener {
    override fun onClick(v: View) {
        snackbar.dismiss()
    }
}
