package com.ralmetia.loans.client.loanutil

import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId

/** As addLoanAppID, for an id that may be missing: without one the folders stay as they are. */
@JvmName("addOptionalLoanAppID")
fun List<LoanDocFolder>.addLoanAppID(loanId: LoanId?): List<LoanDocFolder> =
    if (loanId != null) addLoanAppID(loanId) else this
