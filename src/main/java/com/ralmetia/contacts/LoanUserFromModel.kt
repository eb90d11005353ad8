/*
 * Converts an AppUserQuery node, which may be null, into a Contact; each read goes through a safe
 * call, so a null node still yields a Contact with an empty guid, a null id, empty lists and loan
 * app access off. Loans and loan apps are converted element by element with each model's
 * modelConverter.
 */
package com.ralmetia.contacts

import unnamed.AppUserQuery.Node
import com.ralmetia.util.DateUtils
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.model.Loan2
import com.ralmetia.loans.client.model.LoanAppInfo
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource

internal object LoanUserFromModel : Function1<Node?, Contact> {
    
    override fun invoke(p1: Node?): Contact {
        val guid = p1?.guid() ?: ""
        val reference = ContactReference(ContactType.APP_USER, guid, p1?.id())
        val first = p1?.firstName() ?: ""
        val last = p1?.lastName() ?: ""
        // Joined with a single space even when parts are missing, so a null first name and last
        // name "B" give " B", and both null give " ".
        val fullName = "$first $last"
        val lastName = p1?.lastName() ?: ""
        val unformattedPhone = p1?.phone() ?: ""
        val email = p1?.email()?.address() ?: ""
        val lastActivityAt = p1?.lastActivityAt()?.let { DateUtils.formatDate(it) } ?: ""
        val phone = p1?.phone() ?: ""
        val cellPhone = p1?.phoneNumbers()?.cell() ?: ""
        val workPhone = p1?.phoneNumbers()?.work() ?: ""
        val homePhone = p1?.phoneNumbers()?.home() ?: ""
        val partner = ContactReference(ContactType.PARTNER, p1?.partner()?.guid() ?: "")
        val servicer = ContactReference(ContactType.SERVICER, p1?.servicer()?.guid() ?: "")
        val loanId = LoanId(LoanSource.LOAN, p1?.loanGuid() ?: "")
        val allowLoanAppAccess = p1?.allowLoanAppAccess() ?: false
        val loans = p1?.loans()?.map {
            Loan2.creator.modelConverter().invoke(it)
        } ?: emptyList()
        val loanApps = p1?.loanApps()?.map {
            LoanAppInfo.modelConverter().invoke(it)
        } ?: emptyList()
        
        // No image URL is passed and the title is fixed to "res:client"; the loan app reference
        // and loan document list are not passed, so they take the Contact constructor's defaults.
        return Contact(reference, "", fullName, lastName, unformattedPhone, email, "res:client", lastActivityAt, phone, cellPhone, workPhone, homePhone, partner, servicer, loanId, allowLoanAppAccess = allowLoanAppAccess, loans = loans, loanApps = loanApps)
    }

}
