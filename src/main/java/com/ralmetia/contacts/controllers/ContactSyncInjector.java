/*
 * Assigns a ContactRepository2 to a PartnerFlowFragment2's contactsRepository field, replacing any
 * earlier value and accepting null.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.contact.serialization.ContactRepository2;

public final class ContactSyncInjector {

    public static void setPhoneRepository(PartnerFlowFragment2 pFragment, ContactRepository2 contactRepository) {
        pFragment.contactsRepository = contactRepository;
    }
}
