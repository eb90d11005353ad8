/*
 * Declares the read-only profile values a contact exposes: names, title, phones, email, website,
 * bio, license, images, short link and address, plus share-button and standalone flags.
 * Implementations supply each member except address, which defaults to fullAddress.
 */
package com.ralmetia.contacts

interface ContactInfo {
        val displayShareButton: Boolean
        // A standalone profile is shown on its own rather than in place of another
        val isStandalone: Boolean

    val contactID: ContactReference
        val formattedFirstName: String
        val title: String
        val formattedLastName: String
        val email: String
        val unformattedPhone: String
        val unformattedOfficePhone: String
        val website: String
        val bio: String
        val license: String
        val profileImgUrl: String
        val headerImgUrl: String
        val shortUrl: String
        val fullAddress: String
        fun getFullName(): String
        fun getFormattedPhone(): String
        fun getFormattedOfficePhone(): String
        val address: String
        get() = fullAddress
}
