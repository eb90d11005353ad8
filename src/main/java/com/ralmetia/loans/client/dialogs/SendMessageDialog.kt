/*
 * Collects a free-text message in an alert dialog. It either hands the message to a callback given
 * by the caller or sends it through the injected contact or loan service. The target is read from
 * the arguments Bundle, which the two factories write, while the callbacks are passed only through
 * the constructor. The Send button's listener checks the text and picks the route. Its nested
 * success and error handlers show a toast and close the fragment when a service send finishes.
 */
package com.ralmetia.loans.client.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.ralmetia.GlobalApplication
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.UiUtils
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contact.sharing.ContactSharer
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.util.LoanService
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Both callbacks are constructor fields and are not stored in the arguments Bundle.
 */
class SendMessageDialog(
    private val sendCallback: ((String) -> Unit)? = null,
    private val dismissCallback: (() -> Unit)? = null
) : SNBaseDialogFragment() {

    companion object {
        fun newInstance(
            sendCallback: ((String) -> Unit)? = null,
            dismissCallback: (() -> Unit)? = null,
            loanId: LoanId? = null
        ) : SendMessageDialog {
            val dialog = SendMessageDialog(sendCallback, dismissCallback)
            val args = Bundle()
            // A null loanId is stored as well and reads back as null.
            args.putParcelable("loan_id", loanId)
            dialog.arguments = args
            return dialog
        }

        fun newInstanceForContact(
            contactID: ContactReference
        ) : SendMessageDialog {
            // No send callback is given here, so a message always goes through the contact
            // service.
            val dialog = SendMessageDialog()
            val args = Bundle()
            args.putParcelable("contact_id", contactID)
            args.putBoolean("for_contact", true)
            dialog.arguments = args
            return dialog
        }
    }

    @Inject
    lateinit var loanUtils: LoanService
    @Inject
    lateinit var contactUtils: ContactSharer

    @Inject
    lateinit var appContext: GlobalApplication

    override fun inject(component: ScreenInjector) { component.inject(this) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Either key may be absent, and getParcelable then returns null. onClick handles both
        // nulls.
        val loan: LoanId?           = requireArguments().getParcelable("loan_id")
        val contact: ContactReference? = requireArguments().getParcelable("contact_id")
        val activity: Activity = requireActivity()

        val inflater = activity.layoutInflater // Get the layout inflater
        val parent = inflater.inflate(R.layout.message_dialog, null) as LinearLayout
        val messageText: EditText = parent.findViewById(R.id.message_content)

        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)
        builder.setView(parent)
            .setMessage(R.string.send_notification_title)

            // Add action buttons
            .setPositiveButton(R.string.send,
                SendClickListener(parent, messageText, contact, loan))
            .setNegativeButton(R.string.basic_cancel) { _, _ -> dismiss() }

        // Create the AlertDialog object and return it
        val dialog = builder.create()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A supplied dismissCallback runs first, and super.onDismiss always follows.
        dismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class SendClickListener(
        parent: LinearLayout,
        private val text: EditText,
        private val contact: ContactReference?,
        private val loan: LoanId?
    ): DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Hides the keyboard on the host activity's window, not on the dialog's window.
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

            // Empty text only shows a toast, and nothing is sent.
            if (text.text.toString().isNotEmpty()) {
                // With a callback, let returns the Unit from dismiss(); without one it returns
                // null. handled therefore tells whether the callback took the message, and that
                // path never calls a service.
                val handled  = sendCallback?.let {
                    it(text.text.toString())
                    dismiss()
                }

                if (handled == null) {
                    // A contact takes precedence over a loan. With no contact, the loan goes to
                    // loanUtils, even if it is null.
                    val sendSingle = contact?.let { cId ->
                        contactUtils.sendMessage(cId, text.text.toString())
                    } ?: run {
                        loanUtils.sendMessage(loan, text.text.toString())
                    }

                    // The result arrives asynchronously in the handlers below, and both of them
                    // close the dialog.
                    sendSingle.subscribe(
                        SendSuccessAction(),
                        SendErrorConsumer()
                    )
                }
            } else {
                Toast.makeText(
                    appContext,
                    getString(R.string.must_include_notification),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        private inner class SendSuccessAction: Action {
            override fun run() {
                // The same event name is logged whether the target was a contact or a loan.
                logUtils.logEvent("CONTACT_send_app_message")

                // Success!  Go back!
                UiUtils.toastLongResId(appContext, R.string.notification_sent)
                dismiss()
            }
        }

        private inner class SendErrorConsumer: Consumer<Throwable> {
            override fun accept(u: Throwable) {
                // The throwable is not logged; the user sees only the generic message.
                UiUtils.toastLongResId(appContext, R.string.problem_sending_notification)
                dismiss()
            }
        }
    }

}
