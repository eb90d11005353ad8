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
     * @param binding the binding
     */
    public static void injectMetricsTracker(
            ShareActivity target, CustomStringProvider binding) {
        // Stores the CustomStringProvider in resourceProvider; each call replaces the previous
        // value.
        target.resourceProvider = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectRecipientList(
            ShareActivity target, ProfileCardsPanel binding) {
        // Stores the ProfileCardsPanel in homeUtils.
        target.homeUtils = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectContactRepository(
            ShareActivity target, LinksRepository binding) {
        // Stores the LinksRepository in linkUtils.
        target.linkUtils = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectLoanAgent(
            ShareActivity target, LoanService binding) {
        // Stores the LoanService in shareRepository.
        target.shareRepository = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectLoanPartner(
            ShareActivity target, PicassoImageLoader binding) {
        // Stores the PicassoImageLoader in picassoUtils.
        target.picassoUtils = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectAccountProfile(
            ShareActivity target, SettingsStore binding) {
        // Stores the SettingsStore in coreDataStore.
        target.coreDataStore = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectLoanBroker(
            ShareActivity target, ScreenshotManager binding) {
        // Stores the ScreenshotManager in screenshotManager.
        target.screenshotManager = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectLinkRepository(
            ShareActivity target, ServiceClients binding) {
        // Stores the ServiceClients in snServiceProvider; a null binding leaves the field null.
        target.snServiceProvider = binding;
    }
}
//</editor-fold>
