/*
 * Holds the chosen servicer and an optional partner. getPartnerOrServicer returns the partner when
 * one is set, otherwise the servicer.
 */
package com.ralmetia.sharing

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactInfo

data class SelectedProfile constructor(
        val servicer: ContactInfo,
        val partner: Contact.Partner? = null) {

    fun getPartnerOrServicer(): ContactInfo {

        return  partner ?: servicer
    }

}
