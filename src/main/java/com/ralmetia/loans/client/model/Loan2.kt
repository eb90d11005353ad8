package com.ralmetia.loans.client.model

import com.ralmetia.loans.client.data.LoanSerializer
import org.json.JSONObject
import unnamed.AppUserQuery

/** The loans listed on a contact, read back from their serialized form. */
object Loan2 {
    val creator: Creator get() = Creator

    object Creator {
        /** Parses one loan the way LoanSerializer does: its kind from "abstract_loan_type", a local loan when absent. */
        fun converter(): (JSONObject) -> AbstractLoan = { json -> LoanSerializer.parse(json.toString()) }

        /** A loan listed on an app user by the contacts query, which carries only its guid. */
        fun modelConverter(): (AppUserQuery.Loan) -> AbstractLoan = { Loan3.LocalLoan(JSONObject().put("guid", it.guid().orEmpty())) }
    }
}
