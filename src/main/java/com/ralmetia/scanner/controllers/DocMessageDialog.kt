/*
 * newInstance stores the folder name, loan id and optional contact reference in the fragment's
 * arguments under three keys, and shows the dialog. onCreateDialog reads them back through the
 * same keys. Only the OK button does any work: it builds a LoanDocFolder and passes it to
 * ScanTypeDialog on the parent fragment manager.
 */
package com.ralmetia.scanner.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource

/**
 * Confirms a scan into a loan's document folder, named after the folder; on OK the scan starts
 * (ScanTypeDialog) filed to that loan or loan application and to the contact, if any.
 */
class DocMessageDialog : SNBaseDialogFragment() {

    override fun inject(component: ScreenInjector) {
        component.injectDocMessageDialog(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val folderName = args.getString(FOLDER_NAME).orEmpty()
        val loanId = args.getParcelable<LoanId>(LOAN_ID)
        // Null when newInstance got no contact, because that key is then never written.
        val contact = args.getParcelable<ContactReference>(CONTACT_ID)
        // Exactly one of loanID and loanAppID gets the id: a LOAN_APP source files under loanAppID
        // and any other source files under loanID. A missing id leaves both null.
        return AlertDialog.Builder(requireActivity())
            .setMessage(getString(R.string.doc_message_body, folderName))
            .setPositiveButton(R.string.basic_ok) { _, _ ->
                val folder = LoanDocFolder(
                    name = folderName,
                    loanID = loanId?.takeIf { it.loanSource != LoanSource.LOAN_APP },
                    loanAppID = loanId?.takeIf { it.loanSource == LoanSource.LOAN_APP }
                )
                // The folder name goes to ScanTypeDialog both on its own and inside the folder
                // built above.
                ScanTypeDialog.create(parentFragmentManager, folderName, contact, selectedFolder = folder)
            }
            .setNegativeButton(R.string.basic_cancel, null)
            .create()
    }

    companion object {
        /**
         * These keys tie newInstance to onCreateDialog, so both must use the same names.
         */
        private const val FOLDER_NAME = "FOLDER_NAME"
        private const val LOAN_ID = "LOAN_ID"
        private const val CONTACT_ID = "CONTACT_ID"

        fun newInstance(manager: FragmentManager, loanId: LoanId, contact: Contact?, foldername: String): DocMessageDialog =
            DocMessageDialog().apply {
                arguments = Bundle().apply {
                    putString(FOLDER_NAME, foldername)
                    putParcelable(LOAN_ID, loanId)
                    contact?.let { putParcelable(CONTACT_ID, it.reference) }
                }
                // show is called inside apply, so the dialog that is returned has already been
                // shown.
                show(manager, "DocMessageDialog")
            }
    }
}
