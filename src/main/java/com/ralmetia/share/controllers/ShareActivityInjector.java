package com.ralmetia.share.controllers;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.sharing.LinksRepository;
import com.ralmetia.contact.sharing.ProfileCardsPanel;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanService;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.loans.client.util.ScreenshotManager;

/**
 * Injects the members of {@link ShareActivity}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class ShareActivityInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param customStringProvider the binding
     */
    public static void injectResourceProvider(
            ShareActivity target, CustomStringProvider customStringProvider) {
        // Stores the CustomStringProvider in resourceProvider; each call replaces the previous
        // value.
        target.resourceProvider = customStringProvider;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param profileCardsPanel the binding
     */
    public static void injectRecipientList(
            ShareActivity target, ProfileCardsPanel profileCardsPanel) {
        // Stores the ProfileCardsPanel in homeUtils.
        target.homeUtils = profileCardsPanel;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param linksRepository the binding
     */
    public static void injectLinkUtils(
            ShareActivity target, LinksRepository linksRepository) {
        // Stores the LinksRepository in linkUtils.
        target.linkUtils = linksRepository;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param loanService the binding
     */
    public static void injectLoanAgent(
            ShareActivity target, LoanService loanService) {
        // Stores the LoanService in loanService.
        target.loanService = loanService;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param picassoImageLoader the binding
     */
    public static void injectPicassoUtils(
            ShareActivity target, PicassoImageLoader picassoImageLoader) {
        // Stores the PicassoImageLoader in picassoUtils.
        target.picassoUtils = picassoImageLoader;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param settingsStore the binding
     */
    public static void injectCoreDataStore(
            ShareActivity target, SettingsStore settingsStore) {
        // Stores the SettingsStore in coreDataStore.
        target.coreDataStore = settingsStore;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param screenshotManager the binding
     */
    public static void injectScreenshotManager(
            ShareActivity target, ScreenshotManager screenshotManager) {
        // Stores the ScreenshotManager in screenshotManager.
        target.screenshotManager = screenshotManager;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param serviceClients the binding
     */
    public static void injectSnServiceProvider(
            ShareActivity target, ServiceClients serviceClients) {
        // Stores the ServiceClients in snServiceProvider; a null argument leaves the field null.
        target.snServiceProvider = serviceClients;
    }
}
//</editor-fold>
