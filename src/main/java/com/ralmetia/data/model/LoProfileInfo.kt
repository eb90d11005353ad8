package com.ralmetia.data.model

/** The loan officer's profile, under the name the loan screens use for it. */
typealias LoProfileInfo = com.ralmetia.contacts.LOProfile
