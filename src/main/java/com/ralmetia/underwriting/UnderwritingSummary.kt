/*
 * Condenses AusSummaryData into display strings for a DU summary. Every field is nullable with a
 * null default. The companion mapper fills the fields by formatting dates, currency and
 * percentages, building the recommendation through Detail.Recommendation.fromText and translating
 * the loan type code into a name.
 */
package com.ralmetia.underwriting

import com.ralmetia.util.DateUtils
import com.ralmetia.util.toBigCurrency
import com.ralmetia.util.toPercentage
import app.contact.AusSummaryData

sealed class UnderwritingSummary {
    data class DUSummary(
        val ausId: String? = null,

        val recommendation: Detail.Recommendation? = null,

        val submissionDate: String? = null,
        val loanType: String? = null,
        val loanAmount: String? = null,

        val ltv: String? = null,
        val noteRate: String? = null,
        val housingExpense: String? = null,
        val dti: String? = null
    ) : UnderwritingSummary() {
        companion object FACTORY {
            /**
             * Missing loan data leaves loan type, amount and note rate null, and a missing
             * findings summary leaves ltv, dti and housing expense null. A present submission date
             * becomes "Submission date: " followed by the formatted date.
             */
            val mapper: (AusSummaryData) -> DUSummary = { summary ->

                val findingsSummary = summary.findingsSummary()
                val loanData = summary.loanData()

                DUSummary(
                    ausId = summary.ausId(),
                    recommendation = Detail.Recommendation.fromText(summary.recommendation()),
                    submissionDate = summary.submissionDate()?.let { "Submission date: ${DateUtils.formatDate(it)}" },
                    loanType = toLoanTypeName(loanData?.loanType()),
                    loanAmount = loanData?.loanAmount()?.toBigCurrency(),
                    ltv = findingsSummary?.ltv()?.toPercentage(),
                    noteRate = loanData?.noteRate()?.toPercentage(),
                    dti = findingsSummary?.debtToIncomeRatio()?.toPercentage(),
                    housingExpense = findingsSummary?.housingExpenseRatio()?.toPercentage()
                )
            }

            /**
             * Only codes 01, 02, 03, 04 and 07 have names; any other code, or null, gives null
             * rather than the raw code.
             */
            private fun toLoanTypeName(loanType: String?) = when (loanType) {
                "01" -> "Conventional"
                "02" -> "Veterans Administration"
                "03" -> "Federal Housing Administration"
                "04" -> "USDA / Rural Housing Service"
                "07" -> "Other Real Estate Loan, Other"
                else -> null
            }
        }
    }
}
