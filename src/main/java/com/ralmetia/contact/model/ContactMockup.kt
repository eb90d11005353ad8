package com.ralmetia.contact.model

/** A rendered share mockup and its partner views, under the name the partner flow gives it. */
typealias ContactMockup = com.ralmetia.contacts.ContactInfo2
