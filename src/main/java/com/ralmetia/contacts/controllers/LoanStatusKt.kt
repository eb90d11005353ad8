package com.ralmetia.contacts.controllers

import com.ralmetia.contacts.Contact

fun Contact.Contact.statusText(): String {
    return when {
        // With no loans, any loan application present counts as in progress.
        loans.isNullOrEmpty() -> when (loanApplications.isNullOrEmpty()) {
            true -> "No Loan Application"
            else -> "Loan Application In Progress"
        }
        else -> {
            // The loan with the lowest order is used; sorting happens on every call.
            val firstLoan = (this.loans.sortedBy { it.order }.first())
            // This finds the last completed milestone. If it is the last one, the loan reads
            // "Completed"; otherwise the milestone after it is shown as next.
            val first = firstLoan.milestones.withIndex().lastOrNull() {
                it.value.isCompleted
            }

            when {
                first != null -> when {
                    first.index == firstLoan.milestones.lastIndex -> "Completed"
                    else -> {
                        "Up Next: ${firstLoan.milestones[first.index + 1].title}"
                    }
                }
                else -> "No Loan Information"
            }
        }
    }
}
