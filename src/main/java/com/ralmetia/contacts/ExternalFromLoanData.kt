/*
 * Converts a loan query's ExternalData node into an ExternalUser, building the EXTERNAL reference
 * from the node's guid and id and substituting an empty string for each absent field.
 */
package com.ralmetia.contacts

import unnamed.ExternalUserQuery.ExternalData
import com.ralmetia.contacts.model.Contacts.ExternalUser

internal object ExternalFromLoanData : Function1<ExternalData, ExternalUser> {
    
    override fun invoke(p1: ExternalData): ExternalUser {
        val reference = ContactReference(ContactType.EXTERNAL, p1.guid(), p1.id())
        // The node carries no image URL or activity time, so both are left empty.
        val profileImgUrl = ""
        val name = p1.firstName() ?: ""
        val lastName = p1.lastName() ?: ""
        val unformattedPhone = p1.phone() ?: ""
        val email = p1.email() ?: ""
        val title = p1.title() ?: ""
        val lastActivityAt = ""
        val phone = p1.phone() ?: ""
        val cellPhone = p1.phone() ?: ""
        
        return ExternalUser(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone)
    }

}
