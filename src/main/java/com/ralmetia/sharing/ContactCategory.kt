/*
 * Maps each contact-list category to a label string resource and the contact types it covers. Most
 * entries use the single-type constructor, which wraps one type in a list. A few entries combine
 * two types.
 */
package com.ralmetia.sharing

import com.ralmetia.contacts.ContactType
import com.ralmetia.loans.client.s__54020.R

/**
 * label holds a string resource id, not text. types keeps the order in which the types are
 * declared.
 */
enum class ContactCategory(val label: Int, val types:  List<ContactType> ) {
    SERVICERS(R.string.loan_officers, ContactType.SERVICER),
    PARTNERS(R.string.partners, ContactType.PARTNER),
    CLIENTS(R.string.clients, ContactType.APP_USER),
    PROSPECTS(R.string.prospects, ContactType.PROSPECT),
    APP_USERS(R.string.app_users, ContactType.APP_USER),
    PHONE_CONTACTS(R.string.phone_contacts, ContactType.PHONE_CONTACT),
    /**
     * Borrowers also include APP_USER, so an app user can appear under both CLIENTS and BORROWERS.
     */
    BORROWERS(R.string.borrowers, listOf(ContactType.BORROWER, ContactType.APP_USER)),
    EXTERNAL(R.string.other, ContactType.EXTERNAL),
    /**
     * EXTERNAL and HERMES share the same label, so the label alone cannot tell them apart.
     */
    HERMES(R.string.other, ContactType.HERMES),
    /**
     * Each combined category lists the two types other than the one in its name. For example, the
     * partner entry covers SERVICER and APP_USER.
     */
    COMBINDED_CONTACTS_FOR_PARTNER(R.string.contacts, listOf(ContactType.SERVICER, ContactType.APP_USER)),
    COMBINDED_CONTACTS_FOR_SERVICER(R.string.contacts, listOf(ContactType.PARTNER, ContactType.APP_USER)),
    COMBINDED_CONTACTS_FOR_APP_USER(R.string.contacts, listOf(ContactType.SERVICER, ContactType.PARTNER));

    // Category backed by a single contact type
    constructor(r: Int, type: ContactType) : this (r, listOf(type))

}
