/*
 * Shows a confirmation dialog for deleting one loan application, identified by a LoanId passed
 * through the fragment arguments by create(). Choosing delete subscribes to the repository's
 * delete call. On success it broadcasts a list refresh, shows a toast and closes. On failure it
 * shows either a network notice or an error toast, and also closes. The subscription is handed to
 * addDisposable so the base fragment can track it.
 */
package com.ralmetia.loans.client.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import com.ralmetia.core.controllers.SNAppCompatActivity
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.nav.AppLogger
import com.ralmetia.util.ExceptionUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.model.LoanId as AbstractLoanID
import javax.inject.Inject

class DeleteLoanAppDialog : SNBaseDialogFragment() {

    companion object {
        fun create(loanId: AbstractLoanID): DeleteLoanAppDialog =
                DeleteLoanAppDialog().apply {
                    arguments = Bundle().apply {
                        // The key must match the one read back by loanId.
                        putParcelable("loan_app_id", loanId)
                    }
                }
    }

    @Inject
    lateinit var loanAppsRepo: LoanAppsRepository
    
    @Inject
    lateinit var toaster: AppLogger
    
    val loanId: AbstractLoanID by lazy {
        // Throws if the fragment was built without create(), since the argument is then missing.
        arguments?.getParcelable<AbstractLoanID>("loan_app_id")!!
    }

    /**
     * Injection fills loanAppsRepo and toaster, which performDelete needs before the dialog's
     * button is pressed.
     */
    override fun inject(component: ScreenInjector) = component.injectDeleteLoanAppDialog(this)

    private fun performDelete() {
        val disposable = loanAppsRepo.deleteLoanApp(loanId).subscribe({
            (activity as? SNAppCompatActivity)?.sendLocalBroadcast("REFRESH_LOAN_LIST_FRAGMENT")
            toaster.showToast(getString(R.string.loan_app_deleted))
            dismiss()
        }, {
            // Network failures get the general notice instead of the delete-specific message.
            if (ExceptionUtils.isNetworkException(it)) {
                toaster.showAppInfo()
            } else {
                toaster.showToast(getString(R.string.problem_deleting_loan_app))
            }
            dismiss()
        })
        addDisposable(disposable)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.delete_loan_app_title)
                .setPositiveButton(R.string.delete, { _, _ ->
                    performDelete()
                })
                .setNegativeButton(R.string.basic_cancel, { _, _ ->
                    dismiss()
                })
        val dialog = builder.create()

        val window = dialog.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        return dialog
    }
}
