/*
 * An RxJava Consumer that stores the GUID of each LocalLoan it receives under LAST_LOAN_GUID in
 * preferences; it ignores every other loan type.
 */
package com.ralmetia.loans.client.data

import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan3.LocalLoan
import io.reactivex.functions.Consumer

class LastLoanSaver<T : AbstractLoan>(private val repository: LoanRepository2) : Consumer<T> {
    override fun accept(loan: T) {
        when (loan) {
            is LocalLoan -> repository.prefs.putOrClearString(PrefKey.LAST_LOAN_GUID, loan.loanInfo.guid)
        }
    }

}
