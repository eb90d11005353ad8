package com.ralmetia.share.controllers;

import com.ralmetia.nav.AppLogger;
import com.ralmetia.contact.sharing.LinksRepository;

/**
 * Injects the members of {@link UnifiedShareFlowCustomLinksFragment}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class CustomLinksFragmentInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param linksRepository the binding
     */
    public static void injectLinksContactRepository(
            UnifiedShareFlowCustomLinksFragment target, LinksRepository linksRepository) {
        // Stores the LinksRepository in linkUtils.
        target.linkUtils = linksRepository;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param appLogger the binding
     */
    public static void injectLinkMetrics(
            UnifiedShareFlowCustomLinksFragment target, AppLogger appLogger) {
        // Stores the AppLogger in toaster; a null argument leaves the field null.
        target.toaster = appLogger;
    }
}
//</editor-fold>
