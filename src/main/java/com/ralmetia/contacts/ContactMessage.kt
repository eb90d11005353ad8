/*
 * Holds a message addressed to one contact, plus a request converter that serializes it through
 * ContactMessageMapper.
 */
package com.ralmetia.contacts

import com.ralmetia.h.converters.RetrofitConverters

data class ContactMessage(
        val contactID: ContactReference,
        val message: String
) {
    companion object { val requestConverter = RetrofitConverters.requestConverter(ContactMessageMapper) }
}
