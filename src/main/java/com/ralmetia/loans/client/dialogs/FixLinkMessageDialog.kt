package com.ralmetia.loans.client.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks for an optional note to send with the VOA fix link; OK hands the note (null when blank) to
 * the callback, cancel sends nothing. One that the system re-makes has no callback, and closes.
 */
class FixLinkMessageDialog : DialogFragment() {

    private var onSend: ((String?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onSend == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext())
        return AlertDialog.Builder(requireContext())
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                onSend?.invoke(input.text?.toString()?.takeIf { it.isNotBlank() })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance(onSend: (String?) -> Unit) = FixLinkMessageDialog().apply { this.onSend = onSend }
    }
}
