package com.ralmetia.share.controllers;

import com.ralmetia.nav.AppLogger;

/**
 * Injects the members of {@link UnifiedShareFlowSettingsFragment}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class SettingsFragmentInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param appLogger the binding
     */
    public static void injectSettingsMetrics(
            UnifiedShareFlowSettingsFragment target, AppLogger appLogger) {
        // Stores the AppLogger in appLogger; a later call replaces it.
        target.appLogger = appLogger;
    }
}
//</editor-fold>
