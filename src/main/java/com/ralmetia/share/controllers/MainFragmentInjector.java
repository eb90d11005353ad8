package com.ralmetia.share.controllers;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.nav.AppLogger;
import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Injects the members of {@link UnifiedShareFlowMainFragment}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class MainFragmentInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectAuthUser(
            UnifiedShareFlowMainFragment target, UserPermissions binding) {
        // Stores the UserPermissions in permissions.
        target.permissions = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectMainLoanPartner(
            UnifiedShareFlowMainFragment target, PicassoImageLoader binding) {
        // Stores the PicassoImageLoader in sessionState, whatever the field name suggests.
        target.sessionState = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectMainLinkMetrics(
            UnifiedShareFlowMainFragment target, AppLogger binding) {
        // Stores the AppLogger in toaster.
        target.toaster = binding;
    }
}
//</editor-fold>
