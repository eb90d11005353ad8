package com.ralmetia.contacts

/**
 * Read-only view of a contact's display fields.
 */
interface ContactInfo {
        val isPrimaryContact: Boolean
        val isDisplayShareButton: Boolean

    val partyKey: PartyKey
        val id: String
        val firstName: String
        val title: String
        val lastName: String
        val email: String
        val phone: String
        val website: String
        val bio: String
        val license: String
        val profileImgUrl: String
        val headerImgUrl: String
        val shortUrl: String
        val formattedAddress: String
        val street1: String
        val street2: String
        val city: String
        // Prefers the formatted address and falls back to street2 when it is blank
        val address: String
        get() = if (formattedAddress.isBlank()) {
                street2
        } else formattedAddress
}
