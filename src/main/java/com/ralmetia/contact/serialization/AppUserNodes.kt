package com.ralmetia.contact.serialization

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.util.DateUtils
import unnamed.AppUsersQuery

/** App users of the paged contacts query; the query carries no loan details, only the default loan's id. */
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
        allowLoanAppAccess = node?.allowLoanAppAccess ?: false
    )
}
