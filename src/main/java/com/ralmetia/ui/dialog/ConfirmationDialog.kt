/*
 * Shows a confirm/cancel AlertDialog from a DialogFragment. showConfirmation stores the message
 * and both button labels in the arguments Bundle, attaches the callback, and shows the fragment
 * under the tag "CONFIRMATION_DIALOG". onCreateDialog then reads that Bundle back to build the
 * dialog.
 */
package com.ralmetia.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.s__54020.R

/**
 * Argument keys written by showConfirmation and read by onCreateDialog. At most one of the two
 * message keys is ever stored.
 */
private const val MESSAGE_VALUE = "MESSAGE_VALUE"
private const val MESSAGE_RES = "MESSAGE_RES"
private const val CONFIRM_RES = "CONFIRM_RES"
private const val CANCEL_RES = "CANCEL_RES"

class ConfirmationDialog : SNBaseDialogFragment() {
    companion object factory {
        fun showConfirmation(
            manager: FragmentManager,
            @StringRes message: Int? = null,
            messageStr: String? = null,
            @StringRes confirmRes: Int = R.string.basic_ok,
            @StringRes cancelRes: Int = R.string.basic_cancel,
            confirmationHandler: () -> Unit
        ): ConfirmationDialog {
            val confirmationDialog = ConfirmationDialog()
            val bundle = Bundle()
            // A text message wins over a resource id when both are given. With neither, no message
            // key is stored and the dialog shows only its two buttons.
            if (messageStr != null) {
                bundle.putString(MESSAGE_VALUE, messageStr)
            } else if (message != null) {
                bundle.putInt(MESSAGE_RES, message)
            }
            bundle.putInt(CONFIRM_RES, confirmRes)
            bundle.putInt(CANCEL_RES, cancelRes)
            confirmationDialog.arguments = bundle
            // The handler is held only on this instance, not in the arguments Bundle, so a dialog
            // re-created from saved state has a null handler, and closes.
            confirmationDialog.confirmationHandler = confirmationHandler
            confirmationDialog.show(manager, "CONFIRMATION_DIALOG")
            return confirmationDialog
        }
    }

    var confirmationHandler: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a handler the confirm button would do nothing, so the dialog is closed instead
        // of being shown.
        if (confirmationHandler == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // getInt yields 0 for a missing key, so these reads depend on showConfirmation having
        // stored both labels.
        val confirmStringRes = requireArguments().getInt(CONFIRM_RES)
        val cancelStringRes = requireArguments().getInt(CANCEL_RES)

        val builder = AlertDialog.Builder(activity)

        // Setting MESSAGE_VALUE or MESSAGE_RES to builder based on availability
        if (requireArguments().containsKey(MESSAGE_VALUE)) {
            builder.setMessage(requireArguments().getString(MESSAGE_VALUE))
        } else if (requireArguments().containsKey(MESSAGE_RES)) {
            builder.setMessage(requireArguments().getInt(MESSAGE_RES))
        }

        // Confirm only runs the handler. The dialog closes through AlertDialog's own button
        // handling. Cancel closes the fragment explicitly.
        builder.setPositiveButton(confirmStringRes) { _, _ ->
            confirmationHandler?.invoke()
        }.setNegativeButton(cancelStringRes) { _, _ ->
            dismiss()
        }

        val dialog = builder.create()
        // window can be null, and then the soft-keyboard request is skipped.
        dialog.window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        return dialog
    }



    override fun inject(component: ScreenInjector) {
        component.inject(this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
