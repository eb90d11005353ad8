/*
 * Runs the credit order form for the loan id passed in the intent. It loads the form through
 * CreditOrderFlow and hands it to FormActivity. When the form reaches final review, it opens
 * CreditOrderChickenOut for confirmation. Only a RESULT_OK from that screen submits the form and
 * opens CreditOrderProgressActivity, both with the same loan id extra.
 */
package com.ralmetia.credit.controllers

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.isConnected
import com.ralmetia.util.showNotConnectedDialog
import com.ralmetia.forms.controllers.FormActivity
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.credit.flow.CreditOrderFlow
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class CreditOrderActivity : FormActivity() {
  private var loadingDialog: Dialog? = null

  @Inject
  lateinit var creditReportUtils: CreditOrderFlow

  /**
   * This is set only when the intent carries the loan id, and reading it before then throws.
   */
  private lateinit var loanID: LoanId

  override fun inject(appComponent: ScreenInjector) {
    appComponent.injectCreditOrderActivity(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.enter, R.anim.exit)
    overridePendingTransition(R.anim.fadein, R.anim.fadeout)

    val loanID: LoanId? = intent.getParcelableExtra<LoanId>("abstract_loan_id")

    // Without the extra, no form is requested and no flow-start event is logged.
    if (loanID != null) {
      this.loanID = loanID

      if (this.isConnected) {
        addDisposable(requestForm().subscribe(
            { form -> prepareForm(form) },
            { throwable -> handleLoadError(throwable) }))
      } else {
        // The dialog is kept so that onDestroy can dismiss it if it is still showing when the
        // activity goes away.
        loadingDialog = this.showNotConnectedDialog()
      }

      logUtils.logEvent("CREDIT_flow_start")
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    if (loadingDialog != null && loadingDialog!!.isShowing) {
      loadingDialog!!.dismiss()
    }
  }

  private fun requestForm(): Maybe<Form> {
    // Results are delivered on the main thread because prepareForm passes the form on to the UI.
    return creditReportUtils.fetchCreditForm(loanID).observeOn(AndroidSchedulers.mainThread())
  }

  override fun onPageValidationChanged(form: Form) {
    timber.log.Timber.d("SAVED")
  }

  private fun startCreditProgress(form: Form) {
    creditReportUtils.submitOrder(form, loanID)
    startActivity(Intent(this, CreditOrderProgressActivity::class.java).apply {
      putExtra("abstract_loan_id", loanID)
    })
  }

  /**
   * Request code 1122 ties this launch to the matching branch in onActivityResult.
   */
  override fun onFinalReviewReady(form: Form) {
    startActivityForResult(Intent(this, CreditOrderChickenOut::class.java).apply {
      putExtra("abstract_loan_id", loanID)
    }, 1122)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      1122 -> if (resultCode == Activity.RESULT_OK) {
        // This uses the form held by formViewModel, not one passed in; if that form is null,
        // nothing is submitted.
        formViewModel.form?.apply {
          startCreditProgress(this)
        }
      }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  private fun prepareForm(form: Form) {
    super.onFormLoaded(form)
  }
}
