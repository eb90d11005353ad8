/*
 * Turns a multi-loan Apollo response into one flat list of app-side loan models, mapping each loan
 * fragment and each loan-app fragment to its own model. Most missing numbers, flags and strings
 * become zero, false or empty strings.
 */
package unnamed

import com.ralmetia.util.DateUtils
import com.ralmetia.util.EnumLookup
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan3 as Loan
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.model.PropertyAddress
import com.apollographql.apollo.api.Response
import fragment.LoanAppFragment
import fragment.LoanFragment
import unnamed.MultiLoanAppQuery as LoanListQuery
import java.util.ArrayList
import java.util.Locale

fun Response<LoanListQuery.Data>.addToCache(): Response<LoanListQuery.Data> {

	return this
}


/**
 * Loans are added before loan apps, and each group keeps the server's order. Any null user, list,
 * entry or fragment is skipped, so an empty response gives an empty list, not null.
 */
fun Response<LoanListQuery.Data>.convert(): List<AbstractLoan> {
	val list: MutableList<AbstractLoan> = ArrayList()

	data?.user?.apply { userLoans?.loans?.forEach { it?.fragments?.loanFragment?.toLocalLoan()?.let { loan -> list.add(loan) } } }

	data?.user?.apply { userLoans?.loanApps?.forEach { it?.fragments?.loanAppFragment?.toLoanApp()?.let { loan -> list.add(loan) } } }

	return list
}

fun LoanAppFragment.toLoanApp(): LoanApp {

	// The fragment's guid and id become the LOAN_APP-tagged LoanId. A null progress becomes 0, and
	// a null lastEmailSent becomes "".
	return LoanApp(
		loanId = LoanId(
			loanSource = LoanSource.LOAN_APP,
			guid = guid,
			remoteId = id
		),
		progress = progress ?: 0,
		lastEmailSent = lastEmailSent?.let { DateUtils.formatDate(it) } ?: "",
		bankId = bankId,
		submitted = submitted ?: false
	)
}

fun LoanFragment.toLocalLoan(): Loan.LocalLoan {

	// loanAppId holds only the parent guid, or "" if it is missing, with no remoteId.
	// lastEmailSent is uppercased with the default locale, then every uppercase AT is turned back
	// into lowercase at.
	return Loan.LocalLoan(
		cardId = LoanId(
			loanSource = LoanSource.LOAN,
			guid = guid,
			remoteId = remoteId
		),
		loanAppId = LoanId(
			loanSource = LoanSource.LOAN_APP,
			guid = loanAppGuid ?: ""
		),
		bankId = bankId ?: "",
		loanNumber = loanNumber.toString(),
		lastEmailSent = DateUtils.formatDateTime(lastEmailSent).uppercase(Locale.getDefault()).replace("AT", "at", false),
		verifiedPhone = verifiedPhone ?: false,
		loanProductType = EnumLookup.unboxOrZero(loanProductType),
		propertyAddress = PropertyAddress(loanProperty?.street ?: "")
	)
}
