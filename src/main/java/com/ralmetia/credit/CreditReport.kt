package com.ralmetia.credit

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import org.json.JSONObject

data class CreditReport(

    /** A unique identifier for this resource. **/
    val guid: String,

    /** Message for the user. **/
    val message: String,

    /** Credit reference number. **/
    val creditRefNumber: String,

    /** Date the credit report was ordered. **/
    val orderDate: String,

    /** The loan names on this credit report (null if none). **/
    val owner: Owner?,

    /** Borrower score for TU. **/
    val borrowerScoreTransunion: String,

    /** Borrower score for Equifax. **/
    val borrowerScoreEquifax: String,

    /** Borrower score for Experian. **/
    val borrowerScoreExperian: String,

    /** Co-Borrower score for TU. **/
    val coborrowerScoreTransunion: String,

    /** Co-Borrower score for Equifax. **/
    val coborrowerScreEquifax: String,

    /** Co-Borrower score for Experian. **/
    val coborrowerScoreExperian: String,

    /** True if "viewable_report" is set. */
    val hasViewableReport: Boolean
) {

    data class Owner(
        /** The owner id for which the associated borrowers are assigned. */
        val ownerGuid: String = "",

        /** The primary borrower. */
        val loanBorrower: LoanBorrower? = null,

        /** The secondary borrower. */
        val loanCoBorrower: LoanBorrower? = null
    ) {
        companion object {
            val parser: (JSONObject) -> Owner = {
                Owner(
                    JsonUtils.getString(it, "owner_guid"),
                    JsonUtils.getObject(it, "loan_borrower", LoanBorrower.parser),
                    JsonUtils.getObject(it, "loan_co_borrower", LoanBorrower.parser)
                )
            }
        }
    }

    data class LoanBorrower(
        /** Loan borrower name. */
        val fullName: String = ""
    ) {
        companion object {
            val parser: (JSONObject) -> LoanBorrower = {
                LoanBorrower(JsonUtils.getString(it, "full_name"))
            }
        }
    }

    /**
     * Scores that are not integers are dropped, so this list may hold zero to three entries. The
     * order is always TransUnion, Equifax, then Experian.
     */
    val borrowerScores: List<CreditScore> = listOf(
        CreditScore(CreditBureau.TRANSUNION, borrowerScoreTransunion),
        CreditScore(CreditBureau.EQUIFAX, borrowerScoreEquifax),
        CreditScore(CreditBureau.EXPERIAN, borrowerScoreExperian)
    ).filter { StringUtils.isInt(it.score) }

    /**
     * Uses the same rule as the borrower list, so an absent co-borrower yields an empty list.
     */
    val coborrowerScores: List<CreditScore> = listOf(
        CreditScore(CreditBureau.TRANSUNION, coborrowerScoreTransunion),
        CreditScore(CreditBureau.EQUIFAX, coborrowerScreEquifax),
        CreditScore(CreditBureau.EXPERIAN, coborrowerScoreExperian)
    ).filter { StringUtils.isInt(it.score) }

    companion object {
        val parser: (JSONObject) -> CreditReport = {
            CreditReport(
                JsonUtils.getString(it, "guid"),
                JsonUtils.getString(it, "message.message"),
                JsonUtils.getString(it, "credit_ref_number"),
                JsonUtils.getString(it, "order_date"),
                JsonUtils.getObject(it, "owner", Owner.parser),
                JsonUtils.getString(it, "borrower_score_transunion"),
                JsonUtils.getString(it, "borrower_score_equifax"),
                JsonUtils.getString(it, "borrower_score_experian"),
                JsonUtils.getString(it, "coborrower_score_transunion"),
                JsonUtils.getString(it, "coborrower_score_equifax"),
                JsonUtils.getString(it, "coborrower_score_experian"),
                JsonUtils.getBoolean(it, "viewable_report", false)
            )
        }

        val converter = RetrofitConverters.responseConverter(parser)
    }

    enum class CreditBureau {
        TRANSUNION,
        EQUIFAX,
        EXPERIAN;

        /**
         * Shows the bureau name in proper case for display, so code that needs the raw constant
         * must use name rather than toString.
         */
        override fun toString(): String {
            return StringUtils.toProperCase(name)
        }
    }

    /**
     * This is an inner class, so each score keeps a reference to its enclosing report and can only
     * be built through one.
     */
    inner class CreditScore(
        var source: CreditBureau,
        var score: String
    )
}
