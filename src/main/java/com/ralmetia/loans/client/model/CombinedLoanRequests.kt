/*
 * Gathers a loan's custom form requests, disclosure packages and document folders into one value
 * and derives progress counts from them for the primary borrower and the co-borrower. Disclosure
 * counts are summed from per-package counts, while form requests and document folders add one for
 * each completed item. The count methods use the primary flag to decide whether these
 * non-disclosure items are added in.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.contacts.Contact
import com.ralmetia.customform.CustomFormRequest

data class CombinedLoanRequests(
    val loan: AbstractLoan? = null,
    val formRequests: List<CustomFormRequest> = emptyList(),
    val disclosurePackages: List<DisclosurePackage> = emptyList(),
    val loanDocs: List<LoanDocFolder> = emptyList(),
    val appUser: Contact? = loan?.documentType,
) {

    /**
     * Total pending minus total completed across all packages; nothing clamps the difference at
     * zero.
     */
    val pendingPrimaryDisclosures: Int
        get() = sumBorrowerPending() - sumBorrowerDisclosures()

    val pendingCoBorrowerDisclosures: Int
        get() = sumCoBorrowerPending() - sumCoBorrowerDisclosures()

    fun countItemsForBorrower(primary: Boolean): Int =
        if (primary) {
            countSignedLoanDocs() + countCompletedFormRequests() + sumCoBorrowerDisclosures()
        } else {
            sumCoBorrowerDisclosures()
        }

    fun countItemsForCoBorrower(primary: Boolean): Int =
        if (primary) {
            sumBorrowerDisclosures()
        } else {
            countSignedLoanDocs() + countCompletedFormRequests() + sumBorrowerDisclosures()
        }

    /**
     * Each of the four disclosure sums is 0 for an empty package list; they differ only in which
     * per-package count they add.
     */
    fun sumBorrowerDisclosures(): Int =
        disclosurePackages.sumOf {
            it.borrowerCompletedCount()
        }

    fun sumCoBorrowerDisclosures(): Int =
        disclosurePackages.sumOf {
            it.coBorrowerCompletedCount()
        }

    fun countCompletedFormRequests(): Int =
        formRequests.count {
            it.completed
        }

    fun countSignedLoanDocs(): Int =
        loanDocs.count {
            it.isMarkedCompleted
        }

    fun sumBorrowerPending(): Int =
        disclosurePackages.sumOf {
            it.borrowerPendingCount()
        }

    fun sumCoBorrowerPending(): Int =
        disclosurePackages.sumOf {
            it.coBorrowerPendingCount()
        }

    /**
     * Uses list sizes rather than completed counts. For example, 2 folders, 3 requests and 4
     * pending co-borrower items give 9 when primary is true.
     */
    fun countAllItemsForBorrower(primary: Boolean): Int =
        if (primary) {
            loanDocs.size + formRequests.size + sumCoBorrowerPending()
        } else {
            sumCoBorrowerPending()
        }

    fun countAllItemsForCoBorrower(primary: Boolean): Int =
        if (primary) {
            sumBorrowerPending()
        } else {
            loanDocs.size + formRequests.size + sumBorrowerPending()
        }
}
