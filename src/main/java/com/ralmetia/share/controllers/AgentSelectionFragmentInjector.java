package com.ralmetia.share.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Injects the members of {@link UnifiedShareFlowAgentSelectionFragment}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class AgentSelectionFragmentInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param picassoImageLoader the binding
     */
    public static void injectPicassoUtils(
            UnifiedShareFlowAgentSelectionFragment target, PicassoImageLoader picassoImageLoader) {
        // Stores the PicassoImageLoader in picassoUtils; a null argument leaves the field null.
        target.picassoUtils = picassoImageLoader;
    }
}
//</editor-fold>
