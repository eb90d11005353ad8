package com.ralmetia.contacts.controllers

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactInfo

/**
 * The company shown under a profile's title. Contacts carry one (a partner's company); the other
 * profiles have no company field, so none is shown for them.
 */
fun ContactInfo.getCompanyName(): String = (this as? Contact)?.company ?: ""

/** One of the profile card's views, by id. */
fun com.ralmetia.contacts.views.ProfileView.getChildView(id: Int): android.view.View = findViewById(id)

/** A loan officer's partner profile as the partner the share flow edits. */
fun com.ralmetia.model.contacts.partners.PartnerProfile.toPartner() = com.ralmetia.contacts.PartnerUser(
    contactID, formattedFirstName, formattedLastName, email, unformattedPhone, title, profileImgUrl,
    headerImgUrl, unformattedOfficePhone, website, bio, license, shortUrl, fullAddress, displayShareButton
)

/** A contact's loan applications. */
val Contact.loanApplications get() = loanApps
