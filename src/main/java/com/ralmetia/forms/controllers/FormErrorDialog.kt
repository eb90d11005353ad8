package com.ralmetia.forms.controllers

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.app.R

/**
 * Tells the user that a form step failed: the message is the "message" argument, or the generic
 * error when there is none. OK only closes the dialog.
 */
class FormErrorDialog : SNBaseDialogFragment() {

    override fun inject(component: ScreenInjector) = component.injectFormErrorDialog(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.err)
            .setMessage(arguments?.getString("message") ?: getString(R.string.error_completing_request))
            .setPositiveButton(R.string.basic_ok, null)
            .create()
}
