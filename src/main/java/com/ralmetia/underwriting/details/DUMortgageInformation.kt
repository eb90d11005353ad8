/*
 * Builds the mortgage-information section of the DU findings from three optional findings blocks.
 * The companion factory lambda reads loan, assets/liabilities/expenses and subject-property data.
 * It turns each present value into a labeled identifier row with a res: key label and passes the
 * twelve rows to the constructor, and parts then exposes them in a fixed order. Coded fields go
 * through the private map functions, which return a res: key for a recognized code and null
 * otherwise. A missing block, a missing value or an unmapped code leaves only the rows that depend
 * on it null, and the factory still returns a section.
 */
package com.ralmetia.underwriting.details

import app.contact.AusFindingsData
import com.ralmetia.underwriting.Detail
import com.ralmetia.util.toCurrency
import com.ralmetia.util.toPercentage

/**
 * Every field is nullable; a null means the source value was absent or its code was not
 * recognized, and the section still carries the remaining rows.
 */
data class DUMortgageInformation(
    val ltv: Detail.LabeledItem.IdentifierItem?,
    val housingExpenseRatio: Detail.LabeledItem.IdentifierItem?,
    val combinedLoanAmount: Detail.LabeledItem.IdentifierItem?,
    val salesPrice: Detail.LabeledItem.IdentifierItem?,
    val propertyAppraisedValue: Detail.LabeledItem.IdentifierItem?,
    val monthsReserves: Detail.LabeledItem.IdentifierItem?,
    val amortizationTerm: Detail.LabeledItem.IdentifierItem?,
    val amortizationType: Detail.LabeledItem.IdentifierItem?,
    val interestRate: Detail.LabeledItem.IdentifierItem?,
    val loanType: Detail.LabeledItem.IdentifierItem?,
    val loanPurpose: Detail.LabeledItem.IdentifierItem?,
    val refiPurpose: Detail.LabeledItem.IdentifierItem?
) {
    /**
     * Recomputed on each access into a new list of twelve entries in this fixed order, with null
     * rows kept in place rather than filtered out.
     */
    val parts: List<Detail?>
        get() = listOf(
            ltv,
            housingExpenseRatio,
            combinedLoanAmount,
            salesPrice,
            propertyAppraisedValue,
            monthsReserves,
            amortizationTerm,
            amortizationType,
            interestRate,
            loanType,
            loanPurpose,
            refiPurpose
        )

    companion object {
        // Declared as a function-typed property rather than a method, so it can be passed around
        // as a value; any of the three arguments may be null, which makes only the rows that read
        // from that block null.
        val factory: (
            AusFindingsData.LoanData?,
            AusFindingsData.AssetsLiabilitiesExpensesData?,
            AusFindingsData.SubjectPropertyData?
        ) -> DUMortgageInformation =
            { loanData, assetsLiabilitiesExpensesData, subjectPropertyData ->
                val ltv = assetsLiabilitiesExpensesData?.ltv?.let {
                    // The combined row needs both ltv and cltv; if either is null the whole row is
                    // null. Both are formatted as given, like the note rate below.
                    assetsLiabilitiesExpensesData.cltv?.let { combined ->
                        Detail.LabeledItem.IdentifierItem(
                            label = "res:du.ltv_cltv_hcltv",
                            value = "${it.toPercentage()} / ${combined.toPercentage()}"
                        )
                    }
                }

                val hir = assetsLiabilitiesExpensesData?.housingExpenseRatio?.let {
                    // The ratio is formatted as given, like the ltv pair above.
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.housing_expense_ratio",
                        value = it.toDouble().toPercentage()
                    )
                }

                val clam = loanData?.totalLoanAmount?.let {
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.total_loan_amount",
                        value = it.toDouble().toCurrency()
                    )
                }

                val sp = subjectPropertyData?.salesPrice?.let {
                    // Sales price and appraised value both come from the subject-property block
                    // and are formatted the same way as the loan amount.
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.sales_price",
                        value = it.toDouble().toCurrency()
                    )
                }

                val pav = subjectPropertyData?.appraisedValue?.let {
                    // Built independently of the sales price row, so either may be present without
                    // the other.
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.property_appraised_value",
                        value = it.toDouble().toCurrency()
                    )
                }

                val mr = assetsLiabilitiesExpensesData?.monthsReserves?.let {
                    // Months of reserves is truncated to an Int and shown as a count, like the
                    // loan term below.
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.months_reserves",
                        value = it.toInt().toString()
                    )
                }

                val at = loanData?.loanTerm?.let {
                    // The loan term fills the amortizationTerm field under the res:du.loan_term
                    // label, shown as a whole-number count.
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.loan_term",
                        value = it.toInt().toString()
                    )
                }

                val at1 = loanData?.amortizationType?.let {
                    // A present but unrecognized amortization code yields null from
                    // mapAmortizationType, so the row is dropped exactly as if the code were
                    // absent.
                    mapAmortizationType(it)?.let { str ->
                        Detail.LabeledItem.IdentifierItem(
                            label = "res:du.amortization_type",
                            value = str
                        )
                    }
                }

                val ir = loanData?.noteRate?.let {
                    // The note rate fills the interestRate field.
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.note_rate",
                        value = it.toDouble().toPercentage()
                    )
                }

                val lt = loanData?.loanType?.let {
                    // The value comes from mapLoanType.
                    mapLoanType(it)?.let { str ->
                        Detail.LabeledItem.IdentifierItem(
                            label = "res:du.loan_type",
                            value = str
                        )
                    }
                }

                val lp1 = loanData?.loanPurpose?.let {
                    // Loan purpose and refinance purpose are mapped separately, so a section can
                    // show either, both or neither row depending on which codes are present and
                    // recognized.
                    mapLoanPurpose(it)?.let { str ->
                        Detail.LabeledItem.IdentifierItem(
                            label = "res:du.loan_purpose",
                            value = str
                        )
                    }
                }

                val lp2 = loanData?.refiPurpose?.let {
                    // The refinance purpose code is matched exactly, so F1 is recognized but a
                    // lowercase f1 maps to null and drops the row.
                    mapRefiPurpose(it)?.let { str ->
                        Detail.LabeledItem.IdentifierItem(
                            label = "res:du.refi_purpose",
                            value = str
                        )
                    }
                }

                DUMortgageInformation(
                    ltv = ltv,
                    housingExpenseRatio = hir,
                    combinedLoanAmount = clam,
                    salesPrice = sp,
                    propertyAppraisedValue = pav,
                    monthsReserves = mr,
                    amortizationTerm = at,
                    amortizationType = at1,
                    interestRate = ir,
                    loanType = lt,
                    loanPurpose = lp1,
                    refiPurpose = lp2
                )
            }

        // Each map function is an exact string match from a source code to a res: key built from
        // that code; codes are not trimmed or padded, so 1 does not match 01 and falls through to
        // null.
        private fun mapAmortizationType(str: String): String? = when(str) {
            "01" -> "res:du.amortization_type_01"
            "04" -> "res:du.amortization_type_04"
            "05" -> "res:du.amortization_type_05"
            "06" -> "res:du.amortization_type_06"
            "13" -> "res:du.amortization_type_13"
            else -> null
        }

        // Only the five listed loan purpose codes are recognized; any other code drops the loan
        // purpose row.
        private fun mapLoanPurpose(str: String): String? = when(str) {
            "04" -> "res:du.loan_purpose_04"
            "05" -> "res:du.loan_purpose_05"
            "13" -> "res:du.loan_purpose_13"
            "15" -> "res:du.loan_purpose_15"
            "16" -> "res:du.loan_purpose_16"
            else -> null
        }

        // Only the five listed loan type codes are recognized; for example 05 is not listed and
        // yields null.
        private fun mapLoanType(str: String): String? = when(str) {
            "01" -> "res:du.loan_type_01"
            "02" -> "res:du.loan_type_02"
            "03" -> "res:du.loan_type_03"
            "04" -> "res:du.loan_type_04"
            "07" -> "res:du.loan_type_07"
            else -> null
        }

        // The F1 code maps to a key with a lowercase suffix, while the numeric codes are copied
        // into the key unchanged.
        private fun mapRefiPurpose(str: String): String? = when(str) {
            "01" -> "res:du.refi_purpose_01"
            "04" -> "res:du.refi_purpose_04"
            "11" -> "res:du.refi_purpose_11"
            "13" -> "res:du.refi_purpose_13"
            "F1" -> "res:du.refi_purpose_f1"
            else -> null
        }
    }
}
