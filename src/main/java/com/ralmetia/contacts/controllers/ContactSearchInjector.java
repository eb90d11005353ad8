/*
 * Three setters place a ContactRepository2, a LinksRepository and a ProfileLoader into a
 * ContactProfileViewModel, with no checks and no required order.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.contact.sharing.LinksRepository;
import com.ralmetia.contact.sharing.ProfileLoader;

public final class ContactSearchInjector {

    public static void setPhoneRepository(ContactProfileViewModel cViewModel, ContactRepository2 contactRepository) {
        cViewModel.contactsRepository = contactRepository;
    }

    /**
     * The setter mentions a phone store, but the value is a LinksRepository kept in linkUtils.
     */
    public static void setPhoneStore(ContactProfileViewModel cViewModel, LinksRepository linkUtils) {
        cViewModel.linkUtils = linkUtils;
    }

    public static void setContactStore(ContactProfileViewModel cViewModel, ProfileLoader profileProvider) {
        cViewModel.profileProvider = profileProvider;
    }
}
