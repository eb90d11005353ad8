/*
 * Converts loans to JSON strings and back, storing the loan's type id under "abstract_loan_type"
 * next to its own serialized fields so that parse can choose the matching parser.
 */
package com.ralmetia.loans.client.data

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.EnumLookup
import com.ralmetia.util.JsonUtils
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan3 as Loan
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanSource
import org.json.JSONObject

class LoanSerializer {
    companion object {
        @JvmStatic
        fun serialize(loan: AbstractLoan): String = RetrofitConverters.toJson(loan.serializedMap + ("abstract_loan_type" to loan.loanType.id))

        @JvmStatic
        fun parse(data: String): AbstractLoan {
            val json = JSONObject(data)
            // If the key is missing, -1 is passed, with LoanSource.LOAN given as the fallback
            // kind.
            val type = EnumLookup.findLoanKindOrDefault(JsonUtils.getInt(json, "abstract_loan_type", -1), LoanSource.LOAN)
            return converterFor(type)(json)
        }

        /**
         * The when has no else branch, so adding a LoanSource constant will not compile until it
         * is given a parser here.
         */
        fun converterFor(type: LoanSource): (JSONObject) -> AbstractLoan =
            when (type) {
                LoanSource.LOAN -> Loan.LocalLoan.jsonParser
                LoanSource.REMOTE_LOAN -> Loan.RemoteLoan.jsonParser
                LoanSource.LOAN_APP -> LoanApp.jsonParser
            }
    }
}
