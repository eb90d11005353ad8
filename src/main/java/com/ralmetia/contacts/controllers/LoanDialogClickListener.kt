/*
 * On click, opens the loan bottom sheet for the loan's id with the extra flag set to true, using
 * the parent fragment manager, then dismisses the contact sheet.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import com.ralmetia.loans.client.dialogs.LoanBottomSheet
import com.ralmetia.loans.client.model.LoanSummary

class LoanDialogClickListener(private val loan: LoanSummary, private val contactBottomSheet: ContactBottomSheet) : View.OnClickListener {
    override fun onClick(view: View) {
        LoanBottomSheet.newInstance(contactBottomSheet.parentFragmentManager, loan.id, true)
        contactBottomSheet.dismiss()
    }
}
