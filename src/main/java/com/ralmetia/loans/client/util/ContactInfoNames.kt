package com.ralmetia.loans.client.util

import com.ralmetia.contacts.ContactInfo

// The names the shortcut code gives a profile's image, phone and first name.
internal val ContactInfo.imageUrl: String get() = profileImgUrl
internal val ContactInfo.phone: String get() = getFormattedPhone()
internal val ContactInfo.firstName: String get() = formattedFirstName
