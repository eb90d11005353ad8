package com.ralmetia.underwriting

import com.ralmetia.util.DateUtils
import app.contact.AusFindingsData
import com.ralmetia.underwriting.details.DUMortgageInformation
import com.ralmetia.underwriting.details.DUPropertyInformation

sealed class UnderwritingResult {
    data class DUFinding(
        private val ausId: Detail.LabeledItem.IdentifierItem,
        val recommendation: Detail.Recommendation,
        private val borrowers: List<Detail.LabeledItem.IdentifierItem>,
        private val lenderLoanNumber: Detail.LabeledItem.IdentifierItem?,
        private val submissionNumber: Detail.LabeledItem.IdentifierItem?,
        private val submissionDate: Detail.LabeledItem.IdentifierItem?,
        private val resultsDate: Detail.LabeledItem.IdentifierItem?,
        private val submittedBy: Detail.LabeledItem.IdentifierItem?,
        private val mortgageInformation: DUMortgageInformation,
        private val propertyInformation: DUPropertyInformation,
        private val messages: DuMessages
    ) : UnderwritingResult() {

        /**
         * Recomputed on each read: case file id first, then each borrower in order, then lender
         * loan number, submission number, submission date, results date and submitted by, with
         * null items dropped. With two borrowers and only the results date present, the list holds
         * four items.
         */
        val identifiers: List<Detail>
            get() = listOfNotNull(
                ausId, *borrowers.toTypedArray(),
                lenderLoanNumber, submissionNumber, submissionDate, resultsDate, submittedBy
            )

        /**
         * Joins the mortgage and property sections, with null parts removed, to the message
         * sections. Because map plus lets right-hand entries win, a message section using either
         * key would replace it. A section with no parts still appears here with an empty list.
         */
        fun toDocumentMap(): Map<String, List<Detail>> {
            return mapOf(
                "res:du.mortgage_information" to mortgageInformation.parts.filterNotNull(),
                "res:du.property_information" to propertyInformation.parts.filterNotNull()
            ) + messages.buildSections()
        }

        /**
         * Orders mortgage, then property, then the message section keys, and leaves out a mortgage
         * or property key whose parts list is empty.
         */
        fun toDocumentKeys(): List<String> {
            return listOfNotNull(
                if (mortgageInformation.parts.isEmpty()) null else "res:du.mortgage_information",
                if (propertyInformation.parts.isNotEmpty()) "res:du.property_information" else null,
                *messages.getSectionKeys().toTypedArray()
            )
        }

        companion object FACTORY {
            /**
             * Positional arguments fill the fields up to the submission number, and the rest are
             * named. Borrower labels use the index in the source list, so a nameless second
             * borrower is skipped but the third is still labeled "Borrower 3". A missing borrower
             * list gives an empty list, and a blank submittedBy such as "  " leaves that
             * identifier out.
             */
            val creator: (AusFindingsData) -> DUFinding = { finding ->
                DUFinding(
                    Detail.LabeledItem.IdentifierItem("res:du.casefile_id", finding.casefileId()),
                    Detail.Recommendation.fromText(finding.recommendation()),
                    // Borrowers are labeled by position rather than by a resource key
                    finding.borrowers()?.mapIndexedNotNull { index: Int, borrower: AusFindingsData.AusBorrower ->
                        borrower.name()?.let { name -> Detail.LabeledItem.IdentifierItem("Borrower ${index + 1}", name) }
                    }.orEmpty(),
                    finding.lenderLoanNumber()?.let { lenderLoanNumber -> Detail.LabeledItem.IdentifierItem("res:du.lender_loan_number", lenderLoanNumber) },
                    finding.submissionNumber()?.let { submissionNumber -> Detail.LabeledItem.IdentifierItem("res:du.submission_number", submissionNumber) },
                    resultsDate = finding.resultsDate()?.let { resultsDate -> Detail.LabeledItem.IdentifierItem("res:du.results_date", DateUtils.formatDate(resultsDate)) },
                    submissionDate = finding.submissionDate()?.let { submitDate -> Detail.LabeledItem.IdentifierItem("res:du.submission_date", DateUtils.formatDate(submitDate)) },
                    submittedBy = if (finding.submittedBy().isBlank()) null else Detail.LabeledItem.IdentifierItem("res:du.submitted_by", finding.submittedBy()),
                    mortgageInformation = DUMortgageInformation.factory(finding.mortgageInformation(), finding.loanTerms(), finding.propertyInformation()),
                    propertyInformation = DUPropertyInformation.factory.invoke(finding.propertyInformation()),
                    messages = DuMessages.factory.invoke(finding.messages())
                )
            }
        }
    }
}
