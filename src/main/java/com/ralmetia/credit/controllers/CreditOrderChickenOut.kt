/*
 * Shows a confirmation step before a credit order is placed and reports the choice to its caller:
 * proceed finishes with RESULT_OK and cancel with RESULT_CANCELED. While open, it looks up the
 * loan to put the borrower's name into the confirmation text. The lookup tries the in-memory
 * cache, then disk, then the network, and stops at the first source that yields a loan. Lookup
 * errors are swallowed, leaving the text as laid out.
 */
package com.ralmetia.credit.controllers

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.debug
import com.ralmetia.util.isMeaningful
import com.ralmetia.util.maybeOf
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.data.ConsumerFunctionAdapter
import com.ralmetia.loans.client.data.FunctionAdapter
import com.ralmetia.loans.client.data.GetLoanFunction
import com.ralmetia.loans.client.data.LastLoanSaver
import com.ralmetia.loans.client.data.LoanFilter
import com.ralmetia.loans.client.data.LoanIdFilter
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.data.StoreLoanFunction
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.s__54020.R
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CreditOrderChickenOut : SNBaseActivity() {
  @Inject
  lateinit var loansRepository: LoanRepository2

  @Inject
  lateinit var cRes: CustomStringProvider

  override fun inject(appComponent: ScreenInjector) {
    appComponent.injectCreditOrderChickenOut(this)
  }

  /**
   * Back press finishes without setting a result, so the caller receives the default
   * RESULT_CANCELED, and the reverse transition is played.
   */
  override fun onBackPressed() {
    super.onBackPressed()
    overridePendingTransition(R.anim.back_enter, R.anim.back_exit)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.enter, R.anim.exit)
    setContentView(R.layout.credit_flow_chicken_out)
    createRouter().apply {
      setBackClickToFinish()
      applyToolbar()
    }

    var loanID: LoanId? = intent.getParcelableExtra<LoanId>("abstract_loan_id")
    // Without the extra, no lookup runs and the buttons get no listeners.
    if (loanID != null) {
      // Fall back to the last stored loan when the given id is not usable
      loanID = if (loanID == null || !loanID.hasGuid)
        // The fallback id is LOAN-sourced and uses the guid saved under PrefKey.LAST_LOAN_GUID.
        LoanId(
            LoanSource.LOAN,
            loansRepository.prefs.getStringOrDefault(PrefKey.LAST_LOAN_GUID) ?: "")
      else
        loanID

      val loanMaybe = maybeOf(loansRepository.inMemoryLoanCache[loanID.guid]).filter(LoanFilter(loansRepository, false))
      loanMaybe.debug("LOAN_RETRIEVED", "FROM MEMORY")

      // For the disk source, a loan found in loansRepository.cache is also stored in the in-memory
      // cache, so a later lookup can stop at memory.
      val loanOb = Maybe.just(loanID)
          .filter(LoanIdFilter(loansRepository, false))
          .flatMap(FunctionAdapter(GetLoanFunction(loansRepository.cache)))
          .doOnSuccess(ConsumerFunctionAdapter(StoreLoanFunction(loansRepository.inMemoryLoanCache)))

      loanOb.debug("LOAN_RETRIEVED", "FROM DISK")

      val fetchLoanOb = loansRepository.fetchLoan(loanID)
      fetchLoanOb.debug("LOAN_RETRIEVED", "FROM NETWORK")

      // concat subscribes to the sources one after another, and firstElement ends on the first
      // loan. The disk is therefore read only when memory yields nothing, and the network is
      // called only when both are empty. The found loan goes through LastLoanSaver before reaching
      // the UI.
      addDisposable(Maybe.concat(loanMaybe, loanOb, fetchLoanOb)
          .filter(AlwaysTrueFilter())
          .cast(AbstractLoan::class.java)
          .firstElement()
          .doOnSuccess(LastLoanSaver(loansRepository))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              { loan ->
                when (loan) {
                  is Loan -> loan.borrowerName
                  is LoanApp -> loan.borrowerName
                  else -> getString(R.string.this_borrower)
                }.let {
                  // Loans and loan applications supply their borrower name, and other types use
                  // the this_borrower string. The {BORROWER_NAME} placeholder is replaced only
                  // when isMeaningful accepts the name.
                  if (isMeaningful(it))
                    findViewById<TextView>(ViewIds.credit_flow_confirmation).apply {
                      text = cRes.getCustomString("credit_auth_flow_confirmation")
                          .replace("{BORROWER_NAME}", it)
                    }
                }
              },
              { _ ->
                // Ignore problems
              }
          ))

      // CreditOrderActivity submits the order only on this result, which it receives under request
      // code 1122.
      findViewById<Button>(ViewIds.proceed_button).setOnClickListener {
        setResult(Activity.RESULT_OK)
        finish()
      }

      findViewById<Button>(ViewIds.cancel_button).setOnClickListener {
        setResult(Activity.RESULT_CANCELED)
        finish()
      }

    }
  }

  /**
   * This passes every loan, so the filter step in the lookup chain drops nothing.
   */
  private class AlwaysTrueFilter : Predicate<AbstractLoan> {
    override fun test(loan: AbstractLoan) = true
  }
}
