/*
 * Builds a HermesUser from a HermesContactFragment; the HERMES reference uses the fragment's guid
 * as both of its identifiers, and absent fields become empty strings.
 */
package com.ralmetia.contacts

import com.ralmetia.contacts.model.Contacts.HermesUser
import app.contact.HermesContactFragment

internal object HermesFromData : Function1<HermesContactFragment, HermesUser> {
    
    override fun invoke(p1: HermesContactFragment): HermesUser {
        val reference = ContactReference(ContactType.HERMES, p1.guid, p1.guid)
        val profileImgUrl = ""
        val name = p1.firstName ?: ""
        val lastName = p1.lastName ?: ""
        // The fragment's cell phone fills the unformatted, main and cell phone fields alike.
        val unformattedPhone = p1.cellPhone ?: ""
        val email = p1.email ?: ""
        val title = ""
        val lastActivityAt = ""
        val phone = p1.cellPhone ?: ""
        val cellPhone = p1.cellPhone ?: ""
        
        return HermesUser(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone)
    }

}
