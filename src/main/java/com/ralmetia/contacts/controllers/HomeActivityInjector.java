/*
 * Twelve static setters hand a HomeActivity its dependencies, each writing one field by direct
 * assignment. Ten store ready instances, while the user and loan-session setters store handles. No
 * setter checks its argument or depends on another, so they may run in any order, and a repeated
 * call replaces the earlier value.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.contact.sharing.LinksRepository;
import com.ralmetia.contact.sharing.ProfileCardsPanel;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.loans.client.util.LoanHomeRouter;
import com.ralmetia.loans.client.util.LoanStateCache;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.loans.client.util.ScreenshotManager;
import com.ralmetia.loans.client.util.ShortcutHelper;
import com.ralmetia.loans.client.util.Updater;
import com.ralmetia.survey.WootricUtils;

public final class HomeActivityInjector {

    public static void setNavigator(HomeActivity homeActivity, CustomStringProvider customStringProvider) {
        homeActivity.customStringProvider = customStringProvider;
    }

    /**
     * The group store named by the setter is a ProfileCardsPanel, kept in homeUtils.
     */
    public static void setGroupStore(HomeActivity homeActivity, ProfileCardsPanel profileCardsPanel) {
        homeActivity.homeUtils = profileCardsPanel;
    }

    public static void setPhoneStore(HomeActivity homeActivity, LinksRepository linkUtils) {
        homeActivity.linkUtils = linkUtils;
    }

    public static void setOfferRepository(HomeActivity homeActivity, LoanStateCache loanStateCache) {
        homeActivity.loanStateCache = loanStateCache;
    }

    /**
     * The loan event source is a LoanHomeRouter, stored under myLoanActivityResolver.
     */
    public static void setLoanEventSource(HomeActivity homeActivity, LoanHomeRouter loanHomeRouter) {
        homeActivity.myLoanActivityResolver = loanHomeRouter;
    }

    public static void setLoanPresenter(HomeActivity homeActivity, PicassoImageLoader picassoUtils) {
        homeActivity.picassoUtils = picassoUtils;
    }

    public static void setContactStore(HomeActivity homeActivity, ProfileLoader profileProvider) {
        homeActivity.profileProvider = profileProvider;
    }

    /**
     * The setter speaks of a loan store, though it takes a ScreenshotManager.
     */
    public static void setLoanStore(HomeActivity homeActivity, ScreenshotManager screenshotManager) {
        homeActivity.screenshotManager = screenshotManager;
    }

    /**
     * This stores a dagger.Lazy wrapper, not an AuthRepository. The activity gets the repository through
     * it later, not at injection time.
     */
    public static void setUserProvider(HomeActivity homeActivity, dagger.Lazy<AuthRepository> authRepositoryProvider) {
        // The handle is stored without calling its get().
        homeActivity.sessionUtils = authRepositoryProvider;
    }

    /**
     * The loan list store named by the setter is a ShortcutHelper.
     */
    public static void setLoanListStore(HomeActivity homeActivity, ShortcutHelper shortcutUtils) {
        homeActivity.shortcutUtils = shortcutUtils;
    }

    /**
     * The field updater holds a dagger.Lazy wrapper around Updater rather than an Updater itself.
     */
    public static void setLoanSessionProvider(HomeActivity homeActivity, dagger.Lazy<Updater> updaterProvider) {
        // Only the handle is kept; its get() is not called here.
        homeActivity.updater = updaterProvider;
    }

    /**
     * The setter's name refers to an event bus, but the value it takes and keeps is the
     * WootricUtils instance.
     */
    public static void setEventBus(HomeActivity homeActivity, WootricUtils wootricUtils) {
        homeActivity.wootricUtils = wootricUtils;
    }
}
