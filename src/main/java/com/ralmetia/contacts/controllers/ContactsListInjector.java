/*
 * Two independent setters assign a ContactRepository2 and UserPermissions to a
 * PartnerFlowViewModel's contactsRepository and userPermissions fields, with no null check and no
 * required order.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.serialization.ContactRepository2;

public final class ContactsListInjector {

    public static void setPhoneRepository(PartnerFlowViewModel pViewModel, ContactRepository2 contactRepository) {
        pViewModel.contactsRepository = contactRepository;
    }

    public static void setSession(PartnerFlowViewModel pViewModel, UserPermissions userPermissions) {
        pViewModel.userPermissions = userPermissions;
    }
}
