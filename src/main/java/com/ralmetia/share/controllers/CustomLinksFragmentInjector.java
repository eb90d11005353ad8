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
     * @param binding the binding
     */
    public static void injectLinksContactRepository(
            UnifiedShareFlowCustomLinksFragment target, LinksRepository binding) {
        // Stores the LinksRepository in linkUtils.
        target.linkUtils = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectLinkMetrics(
            UnifiedShareFlowCustomLinksFragment target, AppLogger binding) {
        // Stores the AppLogger in toaster; a null binding leaves the field null.
        target.toaster = binding;
    }
}
//</editor-fold>
