package com.ralmetia.share.controllers;

import com.ralmetia.GlobalApplication;

/**
 * Injects the members of {@link UnifiedShareFlowActivity}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class UnifiedShareFlowActivityInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param globalApplication the binding
     */
    public static void injectApplication(
            UnifiedShareFlowActivity target, GlobalApplication globalApplication) {
        // Stores the application in globalApplication; a later call replaces the earlier value.
        target.globalApplication = globalApplication;
    }
}
//</editor-fold>
