/*
 * Builds an alert dialog from a custom layout that asks the user to tick a checkbox before
 * starting a new loan application. createDialog inflates the layout, creates the AlertDialog, then
 * wires click listeners onto views inside the layout. The listeners that close the dialog reach it
 * through a shared Ref.ObjectRef, which is filled right after create() and before any listener is
 * attached. The start button begins disabled and follows the checkbox state. Pressing it closes
 * the dialog and launches two activities.
 */
package com.ralmetia.loans.client.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.ViewIds
import com.ralmetia.snui.widget.SNUICheckbox
import kotlin.jvm.internal.Ref

/**
 * Dialog displayed before the user starts a new loan application.
 */
class StartLoanAppDialog {

    /**
     * Mirrors the checkbox state onto the start button each time the checkbox is clicked.
     */
    private class CheckboxToggleListener(private val layout: View) : View.OnClickListener {
        override fun onClick(v: View) {
            // The checked flag is flipped here by hand and then read back below, so the button
            // follows the new value: an unchecked box becomes checked and enables the button.
            layout.findViewById<SNUICheckbox>(ViewIds.STRT_NEW_LOAN_DIALOG_CHECK).apply { checked = !checked }
            val positiveButton = layout.findViewById<Button>(ViewIds.STRT_LOAN_BTN)
            positiveButton.isEnabled = layout.findViewById<SNUICheckbox>(ViewIds.STRT_NEW_LOAN_DIALOG_CHECK).checked
        }
    }

    private class DismissListener(private val dialogRef: Ref.ObjectRef<AlertDialog>) : View.OnClickListener {
        override fun onClick(v: View) {
            dialogRef.element.dismiss()
        }
    }

    private class StartLoanActivitiesListener(private val dialogRef: Ref.ObjectRef<AlertDialog>, private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View) {
            dialogRef.element.dismiss()
            activity.startActivity(Intent(activity,NewMyLoanActivity::class.java))
            // This activity is started after the first, so it opens on top of NewMyLoanActivity
            // and receives the extra set to true.
            activity.startActivity(Intent(activity,EmbeddedLoanAppActivity::class.java).putExtra("for_multi_loan_app",true))
        }
    }

    private class CancelListener(private val dialogRef: Ref.ObjectRef<AlertDialog>) : View.OnClickListener {
        override fun onClick(v: View) {
            dialogRef.element.dismiss()
        }
    }


    fun createDialog(activity: Activity): Dialog {
        val layout = activity.layoutInflater.inflate(R.layout.start_new_loan_app_dialog, null)
        // Holder shared by the listeners; its element is assigned from create() below and must be
        // set before any of them runs.
        val dialogRef = Ref.ObjectRef<AlertDialog>()

        val dialog = AlertDialog.Builder(activity, android.R.style.ThemeOverlay_Material_ActionBar)
        dialog.setView(layout)

        dialogRef.element = dialog.create()

        // The start button stays disabled until the checkbox is checked
        layout.findViewById<Button>(ViewIds.STRT_LOAN_BTN).isEnabled = false

        layout.findViewById<SNUICheckbox>(ViewIds.STRT_NEW_LOAN_DIALOG_CHECK).label = activity.getString(R.string.start_loan_app_dialog_checkbox)
        layout.findViewById<SNUICheckbox>(ViewIds.STRT_NEW_LOAN_DIALOG_CHECK).onClick =
                CheckboxToggleListener(layout)

        layout.findViewById<ImageButton>(ViewIds.DMPC_DISMISS_BTN).setOnClickListener(DismissListener(dialogRef))
        layout.findViewById<Button>(ViewIds.STRT_LOAN_BTN).setOnClickListener(StartLoanActivitiesListener(dialogRef,activity))
        layout.findViewById<Button>(ViewIds.STRT_NEW_LOAN_CANCEL_BTN).setOnClickListener(CancelListener(dialogRef))

        return dialogRef.element as Dialog
    }

    companion object factory {
        fun createDialog(activity: Activity): Dialog =
                StartLoanAppDialog().createDialog(activity)
    }
}
