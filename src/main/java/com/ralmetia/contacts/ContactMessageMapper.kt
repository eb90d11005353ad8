/*
 * Flattens a ContactMessage into a request map holding the text, the contact guid and the contact
 * type key under "to".
 */
package com.ralmetia.contacts

object ContactMessageMapper : (ContactMessage) -> Map<String, Any?> {
    override fun invoke(value: ContactMessage) = mapOf("message" to value.message,
            "guid" to value.contactID.guid,
            "to" to value.contactID.contactType.key)
}
