package com.ralmetia.scanner.controllers;

import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.scanner.utils.ScannerUtils;

/**
 * Field setters for ScannerMain; parameter names differ from the field they fill, so go by the
 * target field.
 */
public final class ScannerMainInjector {
    public static void injectSessionStore(ScannerMain instance, CustomStringProvider sessionStore) {
        // The CustomStringProvider lands in the resources field.
        instance.cRes = sessionStore;
    }

    /**
     * The PicassoImageLoader lands in picassoUtils.
     */
    public static void injectLoanService(ScannerMain instance, PicassoImageLoader loanService) {
        instance.picassoUtils = loanService;
    }

    public static void injectDataModel(ScannerMain instance, SettingsStore dataModel) {
        instance.prefs = dataModel;
    }

    /**
     * Despite the method name, this fills profileProvider, not prefs.
     */
    public static void injectPrefs(ScannerMain instance, ProfileLoader contactCache) {
        instance.profileProvider = contactCache;
    }

    public static void injectUtils(ScannerMain instance, ScannerUtils utils) {
        instance.scannerUtils = utils;
    }
}
