package com.ralmetia.loans.client.dialogs

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference

/** A contact's id, as these screens name its reference. */
internal val Contact.id: ContactReference get() = reference
