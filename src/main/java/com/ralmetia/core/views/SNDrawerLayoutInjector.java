/*
 * Static setters that fill the dependency fields of an SNDrawerLayout, each method writing one
 * field and returning nothing. All twelve methods target different fields, so their call order
 * does not matter, and a repeat call overwrites the earlier value. Several field names match those
 * on SNBottomNav (application, contactsActivityResolver, myLoanActivityResolver, permissions,
 * prefs). Custom strings go to customResources here, not customRes.
 */
package com.ralmetia.core.views;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.contact.sharing.ContactsActivityTarget;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanHomeRouter;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.messages.repository.MessagesRepository;
import com.ralmetia.survey.WootricUtils;

public final class SNDrawerLayoutInjector
{
    public static void injectApplication(SNDrawerLayout snDrawerLayout, GlobalApplication globalApplication) {
        snDrawerLayout.application = globalApplication;
    }

    /**
     * The ContactsActivityTarget is kept in contactsActivityResolver.
     */
    public static void injectContactsActivityResolver(SNDrawerLayout navView, ContactsActivityTarget contactsActivityTarget) {
        navView.contactsActivityResolver = contactsActivityTarget;
    }

    public static void injectCustomResources(SNDrawerLayout navView, CustomStringProvider customStringProvider) {
        navView.customResources = customStringProvider;
    }

    /**
     * Writes the analytics tracker into logUtils.
     */
    public static void injectLogUtils(SNDrawerLayout sna, AnalyticsTracker analyticsTracker) {
        sna.logUtils = analyticsTracker;
    }

    /**
     * Sets messageUtils to the messages repository.
     */
    public static void injectMessageUtils(SNDrawerLayout drawerLayout, MessagesRepository messagesRepository) {
        drawerLayout.messageUtils = messagesRepository;
    }

    /**
     * Stores the LoanHomeRouter in myLoanActivityResolver, the same field name SNBottomNav uses.
     */
    public static void injectLoanClient(SNDrawerLayout sna, LoanHomeRouter loanHomeRouter) {
        sna.myLoanActivityResolver = loanHomeRouter;
    }

    /**
     * Stores the UserPermissions in permissions.
     */
    public static void injectAuthUtils(SNDrawerLayout snb, UserPermissions userPermissions) {
        snb.permissions = userPermissions;
    }

    /**
     * Supplies the image loader as picassoUtils.
     */
    public static void injectPicassoUtils(SNDrawerLayout snDrawerLayout, PicassoImageLoader picassoImageLoader) {
        snDrawerLayout.picassoUtils = picassoImageLoader;
    }

    /**
     * Stores the SettingsStore in prefs.
     */
    public static void injectDataStore(SNDrawerLayout sna, SettingsStore settingsStore) {
        sna.prefs = settingsStore;
    }

    /**
     * Stores the ProfileLoader in profileProvider.
     */
    public static void injectProfileProvider(SNDrawerLayout snDrawerLayout, ProfileLoader profileLoader) {
        snDrawerLayout.profileProvider = profileLoader;
    }

    /**
     * Named for session utils; the value written is a SessionStorage, stored in sessionStorage.
     */
    public static void injectSessionUtils(SNDrawerLayout drawerLayout, SessionStorage sessionStorage) {
        drawerLayout.sessionStorage = sessionStorage;
    }

    /**
     * Injects WootricUtils into wootricUtils.
     */
    public static void injectWootricUtils(SNDrawerLayout snDrawerLayout, WootricUtils wootricUtils) {
        snDrawerLayout.wootricUtils = wootricUtils;
    }
}
