/*
 * Seven static setters fill a ContactBottomSheet's fields with the application, ContactSharer,
 * ContactRepository2, LoanRepository2, AnalyticsTracker, ProfileLoader and UserPermissions. None
 * reads or depends on another, and none checks for null. Each overwrites its field on every call,
 * and all need the target's fields to stay visible to this package.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.data.LoanRepository2;

public final class ContactListControllerInjector {

    public static void setApplication(ContactBottomSheet cController, GlobalApplication app) {
        cController.app = app;
    }

    /**
     * The contact cache named by the setter is a ContactSharer here, kept under contactUtils.
     */
    public static void setContactCache(ContactBottomSheet cController, ContactSharer contactUtils) {
        cController.contactUtils = contactUtils;
    }

    /**
     * The phone repository named by the setter is a ContactRepository2 stored in
     * contactsRepository.
     */
    public static void setPhoneRepository(ContactBottomSheet cController, ContactRepository2 contactsRepository) {
        cController.contactsRepository = contactsRepository;
    }

    /**
     * A LoanRepository2, not a client type, despite the setter's name.
     */
    public static void setLoanClient(ContactBottomSheet cController, LoanRepository2 loansRepository) {
        cController.loansRepository = loansRepository;
    }

    /**
     * The settings named by the setter are the AnalyticsTracker, kept in logUtils.
     */
    public static void setSettings(ContactBottomSheet cController, AnalyticsTracker logUtils) {
        cController.logUtils = logUtils;
    }

    public static void setContactStore(ContactBottomSheet cController, ProfileLoader profileProvider) {
        cController.profileProvider = profileProvider;
    }

    public static void setSession(ContactBottomSheet cController, UserPermissions userPermissions) {
        cController.userPermissions = userPermissions;
    }
}
