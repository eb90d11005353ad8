package com.ralmetia.loans.client.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralmetia.loans.client.app.R

/**
 * Asks for the name of a new loan application and hands it to the host activity, which must be a
 * [DocNameListener]. A blank name is not passed on.
 */
class NewLoanAppDialog : DialogFragment() {

    interface DocNameListener {
        fun onDocNameEntered(name: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext())
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.new_loan_app)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text?.toString()?.trim().orEmpty()
                if (name.isNotEmpty()) (activity as? DocNameListener)?.onDocNameEntered(name)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object launcher {
        fun show(manager: FragmentManager) = NewLoanAppDialog().show(manager, "NEW_LOAN_APP")
    }
}
