package com.ralmetia.loans.client.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.app.R

/**
 * Asks why a document is rejected. The callback gets true and the message on OK, false and an
 * empty message on cancel. One that the system re-makes has no callback, and closes.
 */
class RejectLoanDialog : SNBaseDialogFragment() {

    private var callback: ((Boolean, String) -> Unit)? = null

    override fun inject(component: ScreenInjector) {
        component.injectRejectLoanDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.message_dialog, null)
        val message = view.findViewById<EditText>(R.id.message_content)
        return AlertDialog.Builder(requireActivity())
            .setView(view)
            .setMessage(R.string.reject_document_title)
            .setPositiveButton(R.string.basic_ok) { _, _ -> callback?.invoke(true, message.text.toString()) }
            .setNegativeButton(R.string.basic_cancel) { _, _ -> callback?.invoke(false, "") }
            .create()
    }

    companion object {
        /** The same entry point as [show], for callers that go through the launcher. */
        val launcher: Companion get() = this

        fun show(fm: FragmentManager, docGuid: String?, callback: (Boolean, String) -> Unit): RejectLoanDialog =
            RejectLoanDialog().apply {
                arguments = Bundle().apply { putString("doc_guid", docGuid) }
                this.callback = callback
                show(fm, "RejectLoanDialog")
            }
    }
}
