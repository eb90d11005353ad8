/*
 * Converts an ExternalRecordData result into an ExternalUser with an EXTERNAL reference from its
 * guid and id; each nullable field falls back to an empty string, so every string field of the
 * user is non-null.
 */
package com.ralmetia.contacts

import unnamed.ExternalRecordQuery.ExternalRecordData
import com.ralmetia.contacts.model.Contacts.ExternalUser

internal object ExternalFromRecord : Function1<ExternalRecordData, ExternalUser> {
    
    override fun invoke(p1: ExternalRecordData): ExternalUser {
        val reference = ContactReference(ContactType.EXTERNAL, p1.guid(), p1.id())
        val profileImgUrl = ""
        val name = p1.firstName() ?: ""
        val lastName = p1.lastName() ?: ""
        val unformattedPhone = p1.phone() ?: ""
        val email = p1.email() ?: ""
        val title = p1.title() ?: ""
        // Image URL and last activity are not in the record, so they stay empty.
        val lastActivityAt = ""
        val phone = p1.phone() ?: ""
        val cellPhone = p1.phone() ?: ""
        
        return ExternalUser(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone)
    }

}
