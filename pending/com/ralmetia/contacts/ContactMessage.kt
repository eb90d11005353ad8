package com.ralmetia.contacts

import com.ralmetia.network.retrofitRequestConverter

data class ContactMessage(
        val contactID: ContactReference,
        val message: String
) {
    /**
     * Converts a message to its request body through ContactMessageMapper.
     */
    companion object { val requestConverter = retrofitRequestConverter(ContactMessageMapper) }
}
