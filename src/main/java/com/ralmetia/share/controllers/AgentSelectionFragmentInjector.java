package com.ralmetia.share.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Injects the members of {@link UnifiedShareFlowAgentSelectionFragment}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class AgentSelectionFragmentInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectAgentProvider(
            UnifiedShareFlowAgentSelectionFragment target, PicassoImageLoader binding) {
        // Stores the PicassoImageLoader in picassoUtils; a null binding leaves the field null.
        target.picassoUtils = binding;
    }
}
//</editor-fold>
