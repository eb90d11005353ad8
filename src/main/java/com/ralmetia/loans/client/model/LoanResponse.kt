/*
 * Holds the user's loans from one response, parsed from "loans" as local loans followed by
 * "remote_loans" as remote loans. borrowedLoans, ownedLoans and listItems are recomputed from that
 * list on each access, and each row's LoanAction carries the loan's id and type.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The user's loans: [borrowedLoans] have an app user attached, [ownedLoans] do not.
 */
class LoanResponse(val loans: List<Loan3>) {
    /**
     * filterIsInstance keeps the parsed order and builds a new list on each access.
     */
    val borrowedLoans: List<Loan3.LocalLoan> get() = loans.filterIsInstance<Loan3.LocalLoan>()
    val ownedLoans: List<Loan3.RemoteLoan> get() = loans.filterIsInstance<Loan3.RemoteLoan>()

    /** One row per loan: its name, loan number and current milestone, opening that loan. */
    val listItems: List<ListItem>
        get() = loans.map { loan ->
            ListItem(
                ListItem.ListItemType.KEY_VALUE,
                loan.displayName,
                listOf(
                    DetailField("Loan number", loan.loanNumber, DetailField.DetailFieldType.GENERIC_TEXT),
                    DetailField("Milestone", loan.getStatusText(), DetailField.DetailFieldType.GENERIC_TEXT)
                ),
                LoanAction(loan.loanInfo.id, loan.loanType)
            )
        }

    companion object {
        /**
         * Local loans come first in the combined list, so the rows in listItems follow that order.
         */
        private val parser: (JSONObject) -> LoanResponse = {
            LoanResponse(
                JsonUtils.getConvertedList(it, "loans", Loan3.LocalLoan.jsonParser) +
                    JsonUtils.getConvertedList(it, "remote_loans", Loan3.RemoteLoan.jsonParser)
            )
        }
        val converter: Converter<ResponseBody, LoanResponse> = RetrofitConverters.responseConverter(parser)
    }
}
