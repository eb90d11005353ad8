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
     * @param userPermissions the binding
     */
    public static void injectAuthUser(
            UnifiedShareFlowMainFragment target, UserPermissions userPermissions) {
        // Stores the UserPermissions in permissions.
        target.permissions = userPermissions;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param picassoImageLoader the binding
     */
    public static void injectPicassoImageLoader(
            UnifiedShareFlowMainFragment target, PicassoImageLoader picassoImageLoader) {
        // Stores the PicassoImageLoader in picassoImageLoader.
        target.picassoImageLoader = picassoImageLoader;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param appLogger the binding
     */
    public static void injectMainLinkMetrics(
            UnifiedShareFlowMainFragment target, AppLogger appLogger) {
        // Stores the AppLogger in toaster.
        target.toaster = appLogger;
    }
}
//</editor-fold>
