package unnamed

import com.ralmetia.util.DateUtils
import com.ralmetia.util.EnumLookup
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan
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


fun Response<LoanListQuery.Data>.convert(): List<AbstractLoan> {
	val list: MutableList<AbstractLoan> = ArrayList()

	// Collects local loans first; any null link along the chain skips that entry rather than
	// failing the whole list.
	data()?.c()?.apply { b()?.c()?.forEach { it?.b()?.b()?.toLocalLoan()?.let { loan -> list.add(loan) } } }

	// Loan apps follow the local loans, so the result keeps that grouping order.
	data()?.c()?.apply { b()?.b()?.forEach { it?.b()?.b()?.toLoanApp()?.let { loan -> list.add(loan) } } }

	return list
}

fun LoanAppFragment.toLoanApp(): LoanApp {

	// Null progress and submitted default to 0 and false; a missing email date becomes an empty
	// string.
	return LoanApp(
		loanId = LoanId(
			source = LoanSource.LOAN_APP,
			lenderId = e(),
			loanNumber = f()
		),
		progress = c() ?: 0,
		lastEmailSent = b()?.let { DateUtils.formatDate(it) } ?: "",
		bankId = d(),
		submitted = g() ?: false
	)
}

/**
 * loanAppId is built without a loan number, and a null lender id for it becomes an empty string.
 */
fun LoanFragment.toLocalLoan(): Loan.LocalLoan {

	return Loan.LocalLoan(
		cardId = LoanId(
			source = LoanSource.LOAN,
			lenderId = h(),
			loanNumber = e()
		),
		loanAppId = LoanId(
			source = LoanSource.LOAN_APP,
			lenderId = g() ?: ""
		),
		bankId = i() ?: "",
		loanNumber = f().toString(),
		lastEmailSent = DateUtils.formatDateTime(b()).uppercase(Locale.getDefault()).replace("AT", "at", false),
		verifiedPhone = d() ?: false,
		loanProductType = EnumLookup.lookup(c()),
		propertyAddress = PropertyAddress(j()?.b() ?: "")
	)
}
