package com.ralmetia.forms.controllers

import androidx.fragment.app.FragmentManager
import com.ralmetia.customform.CustomFormRequest
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId

/**
 * The form-request sheet (FormRequestBottomSheet) as the requested-documents screen opens and
 * listens to it: "allow changes" starts the form, and the completed document's folder is shown.
 */
object CustomFormRequestBottomSheet {

    interface Listener : FormRequestBottomSheet.FormRequestListener {
        fun startCustomForm(req: CustomFormRequest)

        fun onFolderSelected(folder: LoanDocFolder)

        override fun onRequestSelected(item: CustomFormRequest) = startCustomForm(item)

        override fun onLoanRequested(folder: LoanDocFolder?) {
            folder?.let { onFolderSelected(it) }
        }
    }

    object factory {
        fun show(manager: FragmentManager, loanId: LoanId?, formRequest: CustomFormRequest?): FormRequestBottomSheet =
            FormRequestBottomSheet.newInstance(manager, loanId, formRequest)
    }
}
