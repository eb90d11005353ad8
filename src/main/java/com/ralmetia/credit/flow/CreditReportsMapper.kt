/*
 * Unwraps a CreditReportsResponse into its list of reports; fetchCreditReports maps with it so
 * callers receive the plain list.
 */
package com.ralmetia.credit.flow

import com.ralmetia.credit.CreditReport
import com.ralmetia.credit.CreditReportsResponse
import io.reactivex.functions.Function

internal object CreditReportsMapper : Function<CreditReportsResponse, List<CreditReport>> {
    override fun apply(it: CreditReportsResponse): List<CreditReport> {
        return it.creditReports
    }
}
