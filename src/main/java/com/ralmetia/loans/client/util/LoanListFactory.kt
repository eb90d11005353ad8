/*
 * Picks the fragment that opens a loan, and turns a mixed list of loans and loan applications into
 * flat list rows for display. createLoanScreen chooses between two fragments on one permission
 * check. buildLoanItems sorts applications into submitted and incomplete groups. For each
 * application it makes a property row, a title row with two details and a divider, and it puts a
 * header above each group that is not empty. Rows and sections are always inserted at the front of
 * their lists, and that decides the final order.
 */
@file:JvmName("LoanListFactory")

package com.ralmetia.loans.client.util

import android.content.Context
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.fragments.LoanStatusFragment
import com.ralmetia.loans.client.fragments.RequestedDocsFragment
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.DetailField
import com.ralmetia.loans.client.model.DetailField.DetailFieldType
import com.ralmetia.loans.client.model.ListItem
import com.ralmetia.loans.client.model.ListItem.ListItemType
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanAction
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource

fun createLoanScreen(permissions: UserPermissions, loanId: LoanId?, isMyLoan: Boolean): SNBaseFragment {
    // With this permission the requested-documents screen opens, and otherwise the status screen
    // opens for the same loanId.
    return if (permissions.checkPermission("canViewLoanDocsPriorToLoan")) {
        RequestedDocsFragment.newInstance(loanId, null, true, isMyLoan, true, true, null)
    } else {
        LoanStatusFragment.newInstance(null, null, loanId)
    }
}


fun buildLoanItems(context: Context, abstractLoans: List<AbstractLoan>): List<ListItem> {
    // Only Loan3.LocalLoan and LoanApp entries are kept, and other AbstractLoan kinds are dropped.
    // Loans are used only to decide whether the active loans header appears.
    val loans = abstractLoans.filterIsInstance<Loan3.LocalLoan>()
    val loanApps = abstractLoans.filterIsInstance<LoanApp>()

    val sections = mutableListOf<ListItem>()
    val incompleteLoanApps = mutableListOf<ListItem>()
    val submittedLoanApps = mutableListOf<ListItem>()
    // The active loans header is added only when both loans and apps are present. The application
    // sections are later inserted ahead of it, so it ends up as the last row.
    if (loans.isNotEmpty() && loanApps.isNotEmpty()) {
        sections.add(0, ListItem(ListItemType.HEADER, context.getString(R.string.active_loans)))
    }
    // Items are inserted at the top, so walk the apps backwards
    loanApps.reversed().forEach { loanApp ->
        val targetList = if (loanApp.isSubmitted) submittedLoanApps else incompleteLoanApps
        // Each app's rows are inserted at index 0 in reverse, so they read property row, title
        // row, divider. For apps A then B, the backward walk handles B first and then puts A's
        // three rows in front of B's.
        targetList.add(0, ListItem(ListItemType.DIVIDER))
        // A blank title falls back to a numbered title built from createdAtIndex. The second
        // detail is the submitted date for a submitted app and the current step otherwise. The
        // LoanAction carries the app's loan id with LOAN_APP as its source.
        targetList.add(0, ListItem(ListItemType.KEY_VALUE,
            title = if (loanApp.title.isNotBlank()) loanApp.title else context.getString(R.string.loan_app_title, loanApp.createdAtIndex),
            details = listOf(
                DetailField(context.getString(R.string.started), loanApp.startedDate, DetailFieldType.TEXT),
                if (loanApp.isSubmitted) DetailField(context.getString(R.string.submitted), loanApp.submittedDate, DetailFieldType.TEXT)
                else DetailField(context.getString(R.string.current_step), loanApp.currentStep, DetailFieldType.TEXT)
            ),
            loanAction = LoanAction(loanApp.loanId.id, LoanSource.LOAN_APP)
        ))
        // A missing address or a null or empty street becomes "unknown".
        targetList.add(0, ListItem(ListItemType.HTML, details = listOf(DetailField(
            null,
            context.getString(R.string.property, loanApp.propertyAddress?.street?.ifEmpty { null } ?: context.getString(R.string.unknown)),
            DetailFieldType.TEXT))))
    }
    // Submitted apps go in ahead of the active loans header, then incomplete apps go ahead of
    // those. The result reads incomplete header and rows, submitted header and rows, then the
    // active loans header. An empty group gets no header.
    if (submittedLoanApps.isNotEmpty()) {
        submittedLoanApps.add(0, ListItem(ListItemType.HEADER, context.getString(R.string.submitted_applications)))
        sections.addAll(0, submittedLoanApps)
    }
    if (incompleteLoanApps.isNotEmpty()) {
        incompleteLoanApps.add(0, ListItem(ListItemType.HEADER, context.getString(R.string.incomplete_applications)))
        sections.addAll(0, incompleteLoanApps)
    }
    // An empty input, or one with no LoanApp entries, gives an empty list or just the lone header
    // case above.
    return sections
}
