/*
 * Builds APP_USER Contact values from nodes of the paged app-users query. Missing fields become
 * empty strings or false, and the phone number fills two fields. Null loans and null loan apps are
 * dropped before conversion. Each listed loan is rebuilt as a JSON object for Loan3.LocalLoan,
 * with its dates in ISO form. The status key "res:client" is resolved to a string resource when it
 * is shown.
 */
package com.ralmetia.contact.serialization

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanAppInfo
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanMilestone
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.util.DateUtils
import org.json.JSONObject
import unnamed.AppUsersQuery

/** App users of the paged contacts query, with the loans and loan applications it lists for each (their row's status). */
fun Contact.Companion.nodeConverter(): (AppUsersQuery.Node?) -> Contact = { node ->
    Contact(
        ContactReference(ContactType.APP_USER, node?.guid ?: "", node?.id),
        "",
        node?.firstName ?: "",
        node?.lastName ?: "",
        node?.unformattedPhone ?: "",
        node?.user?.email ?: "",
        "res:client",
        DateUtils.formatDate(node?.lastActivityAt),
        node?.unformattedPhone ?: "",
        partner = node?.partner?.let { ContactReference(ContactType.PARTNER, it.guid, it.id) },
        servicer = node?.servicerProfile?.let { ContactReference(ContactType.SERVICER, it.guid) },
        loanRef = node?.defaultLoanGuid?.let { LoanId(LoanSource.LOAN, it) },
        allowLoanAppAccess = node?.allowLoanAppAccess ?: false,
        loans = node?.loans.orEmpty().filterNotNull().map { it.toLocalLoan() },
        loanApps = node?.userLoanApps.orEmpty().filterNotNull().map(LoanAppInfo.fromRemote)
    )
}

/** A listed loan in the keys Loan3 reads: its guid, number (its displayName), dates and milestones (each as LoanMilestone writes it). */
private fun AppUsersQuery.Loan.toLocalLoan(): Loan3 = Loan3.LocalLoan(JSONObject(mapOf(
    "guid" to guid,
    "loan_number" to loanNumber,
    "created_at" to DateUtils.toIsoString(createdAt),
    "updated_at" to DateUtils.toIsoString(updatedAt),
    "loan_milestones" to loanMilestones.filterNotNull().map { m ->
        val d = m.loanMilestoneDefinition
        // A milestone whose completed is missing counts as not done, and one without a definition
        // gets step 0 and empty texts; toMap gives the map form that is stored under
        // loan_milestones.
        LoanMilestone(m.completed ?: false, d?.step ?: 0, d?.name.orEmpty(), d?.description.orEmpty(), d?.clientMsg.orEmpty(),
            d?.partnerMsg.orEmpty(), d?.originatorMsg.orEmpty(), isCurrentMilestone = m.isCurrentMilestone).toMap()
    }
)))
