/*
 * On click, opens the loan application bottom sheet for the info's id through the contact sheet's
 * parent fragment manager, then dismisses the contact sheet.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import com.ralmetia.loans.client.dialogs.LoanAppBottomSheet
import com.ralmetia.loans.client.model.LoanAppInfo

class ConfirmDialogClickListener(private val loanAppInfo: LoanAppInfo, private val contactBottomSheet: ContactBottomSheet) : View.OnClickListener {
    override fun onClick(view: View) {
        LoanAppBottomSheet.newInstance(contactBottomSheet.parentFragmentManager, loanAppInfo.id)
        contactBottomSheet.dismiss()
    }
}
