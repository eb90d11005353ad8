/*
 * On click, opens the loan bottom sheet for the given loan through the host activity's fragment
 * manager, then dismisses the contact sheet.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import com.ralmetia.loans.client.dialogs.LoanBottomSheet
import com.ralmetia.loans.client.model.LoanId

class ActivityClickListener(private val loanId: LoanId, private val contactBottomSheet: ContactBottomSheet) : View.OnClickListener {
    override fun onClick(view: View) {
        LoanBottomSheet.newInstance(contactBottomSheet.activity?.supportFragmentManager, loanId)
        contactBottomSheet.dismiss()
    }
}
