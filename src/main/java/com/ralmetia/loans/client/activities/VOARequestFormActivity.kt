/*
 * Hosts a form for a VOA request tied to one VOARefreshPair read from the launching intent. When
 * the device is connected, it loads the form data through voaUtils; after the user confirms, it
 * submits the finished values through loanUtils. onCreate must run first because it sets pair,
 * which the submit path reads. Every subscription is handed to addDisposable. showProgress sets
 * the progress dialog and its message id together, and hideProgress clears both; the submit
 * handlers call hideProgress on success and on error before reacting.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.ralmetia.core.exceptions.NotConnectedException
import com.ralmetia.customform.Form
import com.ralmetia.forms.controllers.FormActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.VOARefreshPair
import com.ralmetia.loans.client.util.LoanOrderService
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.ConfirmationDialog
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.UiUtils
import com.ralmetia.util.isConnected
import com.ralmetia.ui.util.showLoadingDialog
import io.reactivex.functions.Consumer
import javax.inject.Inject
import logging.debug.DebugLog

class VOARequestFormActivity : FormActivity() {
    @Inject
    lateinit var loanUtils: LoanService
    @Inject
    lateinit var voaUtils: LoanOrderService
    /**
     * Set only in onCreate from the intent extra; if the extra is absent, onCreate returns before
     * assigning it.
     */
    private lateinit var pair: VOARefreshPair
    /**
     * Holds the dialog that onCreate shows when there is no connection; onDestroy dismisses it if
     * it is still showing.
     */
    private var activeDialog: Dialog? = null

    /**
     * String resource id of the progress text now on screen, or null when no progress dialog is
     * up; onSaveInstanceState writes it under "progress_message" only when it is non-null.
     */
    private var progressMessage: Int? = null
    private var progressDialog: LoadingDialog? = null

    override fun onPageValidationChanged(form: Form) {
        DebugLog.log("SAVED")
    }

    override fun onFinalReviewReady(form: Form) {
        // Nothing is sent until the user confirms; confirming shows a non-cancelable progress
        // dialog and then subscribes to the update call.
        ConfirmationDialog.factory.showConfirmation(supportFragmentManager,
                R.string.order_voa_confirmation,
                confirmRes = R.string.confirm,
                confirmationHandler = {
                    showProgress(R.string.progress_submitting)

                    addDisposable(
                    loanUtils.updateLoanApplication(pair, form.values)
                        .subscribe(Consumer {
                            hideProgress()
                            // A true result means the update succeeded, so the activity returns
                            // RESULT_OK to its caller and closes; false keeps the form open and
                            // shows an error toast.
                            if (it) {
                                UiUtils.toastLongResId(this, R.string.voa_success)
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                UiUtils.toastLongResId(this, R.string.voa_error)
                            }
                        }, Consumer {
                            hideProgress()
                            it.printStackTrace()
                            // A NotConnectedException gets the not-connected message and is not
                            // passed to logUtils; any other error is logged and shown as the
                            // generic VOA error.
                            if (it is NotConnectedException) {
                                UiUtils.toastLongResId(this, R.string.not_connected_message)
                            } else {
                                logUtils.logError(it)
                                UiUtils.toastLongResId(this, R.string.voa_error)
                            }
                        })
                    )
                })
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectVOARequestFormActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        // Without the extra, the method returns here, so pair stays unset and nothing is loaded.
        val pairExtra = intent.getParcelableExtra<VOARefreshPair>("VOA_REFRESH_PAIR") ?: return
        pair = pairExtra

        //skip loading when a form is already present
        if (formViewModel.form != null) {
            return
        }

        //load the form for this pair
        if (this.isConnected.not()) {
            activeDialog = showLoadingDialog()
        } else {
            addDisposable(
                voaUtils.fetchLoanInfo(pair)
                    .subscribe(Consumer { updateForm(it) }, Consumer { handleLoadError(it) })
            )
        }
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from staying attached to a destroyed
        // activity window.
        if (activeDialog?.isShowing == true) {
            activeDialog?.dismiss()
        }

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //save progress indicator here
        progressMessage?.let { outState.putInt("progress_message", it) }
        super.onSaveInstanceState(outState)
    }

    private fun showProgress(message: Int) {
        progressMessage = message
        progressDialog =
            LoadingDialog(this, message).apply {
                show()
                // Non-cancelable, so the user cannot close it while the request runs; only
                // hideProgress dismisses it.
                setCancelable(false)
            }
    }

    private fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
        progressMessage = null
    }
}
