/*
 * Converts a linked-user query node into a Contact, reading the same fields as the app-user model
 * mapping but from the node's nested user; a null node or user gives an empty guid, a null id and
 * empty strings apart from the name.
 */
package com.ralmetia.contacts

import unnamed.LinkedAppUserQuery.LinkNode
import com.ralmetia.util.DateUtils
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource

internal object LoanUserFromResponse : Function1<LinkNode?, Contact> {
    
    override fun invoke(p1: LinkNode?): Contact {
        val guid = p1?.user()?.guid() ?: ""
        val reference = ContactReference(ContactType.APP_USER, guid, p1?.user()?.id())
        val first = p1?.user()?.firstName() ?: ""
        val last = p1?.user()?.lastName() ?: ""
        // First and last names are joined with one space whether or not they exist, so two missing
        // names give a single space.
        val fullName = "$first $last"
        val lastName = p1?.user()?.lastName() ?: ""
        val unformattedPhone = p1?.user()?.phone() ?: ""
        val email = p1?.user()?.email()?.address() ?: ""
        val lastActivityAt = p1?.user()?.lastActivityAt()?.let { DateUtils.formatDate(it) } ?: ""
        val phone = p1?.user()?.phone() ?: ""
        val cellPhone = p1?.user()?.phoneNumbers()?.cell() ?: ""
        val workPhone = p1?.user()?.phoneNumbers()?.work() ?: ""
        val homePhone = p1?.user()?.phoneNumbers()?.home() ?: ""
        val partner = ContactReference(ContactType.PARTNER, p1?.user()?.partner()?.guid() ?: "")
        val servicer = ContactReference(ContactType.SERVICER, p1?.user()?.servicer()?.guid() ?: "")
        val loanId = LoanId(LoanSource.LOAN, p1?.user()?.loanGuid() ?: "")
        val allowLoanAppAccess = p1?.user()?.allowLoanAppAccess() ?: false
        
        // Loans, loan apps, loan documents and the loan app reference are not mapped here and take
        // the Contact constructor's defaults.
        return Contact(reference, "", fullName, lastName, unformattedPhone, email, "res:client", lastActivityAt, phone, cellPhone, workPhone, homePhone, partner, servicer, loanId, allowLoanAppAccess = allowLoanAppAccess)
    }

}
