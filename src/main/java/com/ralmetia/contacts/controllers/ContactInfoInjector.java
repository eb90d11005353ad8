/*
 * Five independent static setters assign the application, a CustomStringProvider, an
 * AnalyticsTracker, a ProfileLoader and UserPermissions to fields of a ContactMeBottomSheet. Each
 * is a bare assignment, so order is free, null is kept and later calls overwrite.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.customstrings.CustomStringProvider;

/**
 * Setters for ContactMeBottomSheet.
 */
public final class ContactInfoInjector {

    public static void setApplication(ContactMeBottomSheet cFragment, GlobalApplication application) {
        cFragment.application = application;
    }

    /**
     * setNavigator stores a CustomStringProvider in cRes.
     */
    public static void setNavigator(ContactMeBottomSheet cFragment, CustomStringProvider customStringProvider) {
        cFragment.cRes = customStringProvider;
    }

    /**
     * The setter name speaks of settings, but the value kept is the AnalyticsTracker, under
     * logUtils.
     */
    public static void setSettings(ContactMeBottomSheet cFragment, AnalyticsTracker logUtils) {
        cFragment.logUtils = logUtils;
    }

    /**
     * Named for a contact store, this setter keeps a ProfileLoader in profileProvider.
     */
    public static void setContactStore(ContactMeBottomSheet cFragment, ProfileLoader profileProvider) {
        cFragment.profileProvider = profileProvider;
    }

    public static void setSession(ContactMeBottomSheet cFragment, UserPermissions userPermissions) {
        cFragment.userPermissions = userPermissions;
    }
}
