package com.ralmetia.contacts.model

/** Contact kinds as the document screens name them. */
object ContactItem {
    typealias Contact = com.ralmetia.contacts.Contact
}
