package com.ralmetia.underwriting

import com.ralmetia.util.DateUtils
import app.contact.AusFindingsData

sealed class UnderwritingResult {
    data class DUFinding(
        private val ausId: Detail.IdentifierItem,
        val recommendation: Detail.Recommendation,
        private val borrowers: List<Detail.IdentifierItem>,
        private val lenderLoanNumber: Detail.IdentifierItem?,
        private val submissionNumber: Detail.IdentifierItem?,
        private val submissionDate: Detail.IdentifierItem?,
        private val resultsDate: Detail.IdentifierItem?,
        private val submittedBy: Detail.IdentifierItem?,
        private val mortgageInformation: DuMortgageInformation,
        private val propertyInformation: DuPropertyInformation,
        private val messages: DuMessages
    ) : UnderwritingResult() {

        /**
         * Null optional identifiers are dropped; the case file id always comes first, followed by
         * borrowers in order.
         */
        val identifiers: List<Detail>
            get() = listOfNotNull(
                ausId, *borrowers.toTypedArray(),
                lenderLoanNumber, submissionNumber, submissionDate, resultsDate, submittedBy
            )

        /**
         * Message sections are added after the two fixed sections, so a message key equal to one
         * of them would replace that section.
         */
        fun toDocumentMap(): Map<String, List<Detail>> {
            return mapOf(
                "res:du.mortgage_information" to mortgageInformation.parts,
                "res:du.property_information" to propertyInformation.parts
            ) + messages.buildSections()
        }

        fun toDocumentKeys(): List<String> {
            return listOfNotNull(
                if (mortgageInformation.parts.isEmpty()) null else "res:du.mortgage_information",
                if (propertyInformation.parts.isNotEmpty()) "res:du.property_information" else null,
                *messages.sectionKeys.toTypedArray()
            )
        }

        companion object FACTORY {
            val creator: (AusFindingsData) -> DUFinding = { finding ->
                DUFinding(
                    Detail.IdentifierItem("res:du.casefile_id", finding.casefileId()),
                    Detail.Recommendation.fromText(finding.recommendation()),
                    // Borrowers are labeled by position rather than by a resource key
                    finding.borrowers()?.mapIndexedNotNull { index: Int, borrower: AusFindingsData.AusBorrower ->
                        borrower.name()?.let { name -> Detail.IdentifierItem("Borrower ${index + 1}", name) }
                    }.orEmpty(),
                    finding.lenderLoanNumber()?.let { lenderLoanNumber -> Detail.IdentifierItem("res:du.lender_loan_number", lenderLoanNumber) },
                    finding.submissionNumber()?.let { submissionNumber -> Detail.IdentifierItem("res:du.submission_number", submissionNumber) },
                    resultsDate = finding.resultsDate()?.let { resultsDate -> Detail.IdentifierItem("res:du.results_date", DateUtils.formatDate(resultsDate)) },
                    submissionDate = finding.submissionDate()?.let { submitDate -> Detail.IdentifierItem("res:du.submission_date", DateUtils.formatDate(submitDate)) },
                    submittedBy = if (finding.submittedBy().isBlank()) null else Detail.IdentifierItem("res:du.submitted_by", finding.submittedBy()),
                    mortgageInformation = DuMortgageInformation.creator.create(finding.mortgageInformation(), finding.loanTerms(), finding.propertyInformation()),
                    propertyInformation = DuPropertyInformation.creator.invoke(finding.propertyInformation()),
                    messages = DuMessages.creator.invoke(finding.messages())
                )
            }
        }
    }
}
