package com.ralmetia.share.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Injects the members of {@link UnifiedShareFlowAppCustomizeFragment}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class AppCustomizeFragmentInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param picassoImageLoader the binding
     */
    public static void injectPicassoUtils(
            UnifiedShareFlowAppCustomizeFragment target, PicassoImageLoader picassoImageLoader) {
        // Stores the PicassoImageLoader in picassoUtils; a later call replaces the earlier value.
        target.picassoUtils = picassoImageLoader;
    }
}
//</editor-fold>
