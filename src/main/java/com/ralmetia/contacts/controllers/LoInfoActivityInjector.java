/*
 * Fourteen static setters fill a LoInfoActivity's fields, each by a single assignment with no
 * validation. They share no state and do not call one another, so call order is free and a second
 * call to the same setter replaces its value. Many field names match neither their setter nor
 * their type.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.contact.sharing.LinksRepository;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.loans.client.util.AssignmentService;
import com.ralmetia.loans.client.util.LoanHomeRouter;
import com.ralmetia.loans.client.util.LoanStateCache;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.loans.client.util.ScreenshotManager;
import com.ralmetia.loans.client.util.ShortcutHelper;
import com.ralmetia.loans.client.util.Updater;
import com.ralmetia.survey.WootricUtils;

/**
 * Setters for LoInfoActivity. Two of them store dagger.Lazy wrappers, which are resolved later rather
 * than at injection.
 */
public final class LoInfoActivityInjector {

    /**
     * The loan info named by the setter is an AssignmentService, kept in assignmentProvider.
     */
    public static void setLoanInfo(LoInfoActivity detailActivity, AssignmentService assignmentProvider) {
        detailActivity.assignmentProvider = assignmentProvider;
    }

    public static void setNavigator(LoInfoActivity detailActivity, CustomStringProvider customStringProvider) {
        detailActivity.cRes = customStringProvider;
    }

    public static void setPhoneStore(LoInfoActivity detailActivity, LinksRepository linkRepository) {
        detailActivity.linkUtils = linkRepository;
    }

    /**
     * The cache is kept in loanAppStatusCache, whereas HomeActivityInjector keeps the same type in
     * loanStateCache.
     */
    public static void setOfferRepository(LoInfoActivity detailActivity, LoanStateCache loanStateCache) {
        detailActivity.loanAppStatusCache = loanStateCache;
    }

    /**
     * The loan event source is a LoanHomeRouter stored under myLoanActivityResolver.
     */
    public static void setLoanEventSource(LoInfoActivity detailActivity, LoanHomeRouter loanHomeRouter) {
        detailActivity.myLoanActivityResolver = loanHomeRouter;
    }

    public static void setLoanPresenter(LoInfoActivity detailActivity, PicassoImageLoader imageLoader) {
        detailActivity.picassoUtils = imageLoader;
    }

    /**
     * The data store named by the setter is a SettingsStore held in prefs.
     */
    public static void setDataStore(LoInfoActivity detailActivity, SettingsStore prefs) {
        detailActivity.prefs = prefs;
    }

    /**
     * From here on the parameter is called licenseActivity, yet it is the LoInfoActivity being
     * filled.
     */
    public static void setContactStore(LoInfoActivity licenseActivity, ProfileLoader profileProvider) {
        licenseActivity.profileProvider = profileProvider;
    }

    public static void setLoanStore(LoInfoActivity licenseActivity, ScreenshotManager screenshotUtils) {
        licenseActivity.screenshotUtils = screenshotUtils;
    }

    /**
     * Takes a dagger.Lazy wrapper of AuthRepository and stores it in sessionUtils.
     */
    public static void setUserProvider(LoInfoActivity licenseActivity, dagger.Lazy<AuthRepository> sessionUtils) {
        licenseActivity.sessionUtils = sessionUtils;
    }

    public static void setLoanListStore(LoInfoActivity licenseActivity, ShortcutHelper shortcutUtils) {
        licenseActivity.shortcutUtils = shortcutUtils;
    }

    /**
     * Here the client goes into serviceClients, unlike the snServiceProvider field used by other
     * targets.
     */
    public static void setClient(LoInfoActivity licenseActivity, ServiceClients serviceClients) {
        licenseActivity.serviceClients = serviceClients;
    }

    /**
     * The updater field holds a dagger.Lazy wrapper of Updater.
     */
    public static void setLoanSessionProvider(LoInfoActivity licenseActivity, dagger.Lazy<Updater> updaterProvider) {
        licenseActivity.updater = updaterProvider;
    }

    /**
     * Named for an event bus, the setter takes and keeps the WootricUtils instance.
     */
    public static void setEventBus(LoInfoActivity licenseActivity, WootricUtils wootricUtils) {
        licenseActivity.wootricUtils = wootricUtils;
    }
}
