/*
 * Nine static setters inject a ContactListFragment's dependencies, one field each: the
 * application, a ContactSharer, a LoanService, a ContactsMetaStore, a PicassoImageLoader, a
 * ProfileLoader, SessionStorage, ServiceClients and UserPermissions. Each is a plain assignment
 * with no checks and no link to the others. They can be called in any order, and repeated calls
 * replace earlier values.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.serialization.ContactsMetaStore;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.util.LoanService;
import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class ContactPickerInjector {

    public static void setApplication(ContactListFragment cFragment, GlobalApplication app) {
        cFragment.app = app;
    }

    public static void setContactCache(ContactListFragment cFragment, ContactSharer contactSharer) {
        cFragment.contactSharer = contactSharer;
    }

    /**
     * The setter is named for a loan repository, but it takes and stores a LoanService.
     */
    public static void setLoanRepository(ContactListFragment cFragment, LoanService loanService) {
        cFragment.loanService = loanService;
    }

    /**
     * setPhoneRepository stores a ContactsMetaStore as contactsMetaStore.
     */
    public static void setPhoneRepository(ContactListFragment cFragment, ContactsMetaStore pagedContactsHistory) {
        cFragment.contactsMetaStore = pagedContactsHistory;
    }

    /**
     * Named for a loan presenter, yet the value is the image loader, kept in picassoUtils.
     */
    public static void setLoanPresenter(ContactListFragment cFragment, PicassoImageLoader picassoUtils) {
        cFragment.picassoUtils = picassoUtils;
    }

    /**
     * A ProfileLoader serves as the contact store named by the setter.
     */
    public static void setContactStore(ContactListFragment cFragment, ProfileLoader profileProvider) {
        cFragment.profileProvider = profileProvider;
    }

    public static void setAuth(ContactListFragment cFragment, SessionStorage sessionStorage) {
        cFragment.sessionStorage = sessionStorage;
    }

    /**
     * The client lands in snServiceProvider, not a field named after ServiceClients.
     */
    public static void setClient(ContactListFragment cFragment, ServiceClients serviceClients) {
        cFragment.snServiceProvider = serviceClients;
    }

    public static void setSession(ContactListFragment cFragment, UserPermissions userPermissions) {
        cFragment.userPermissions = userPermissions;
    }
}
