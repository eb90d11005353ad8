/*
 * Hands five collaborators to a ScannerMain by direct field writes, one per method, with no
 * validation and no required order.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.scanner.utils.ScannerUtils;

/**
 * Field setters for ScannerMain.
 */
public final class ScannerMainInjector {
    public static void injectCRes(ScannerMain instance, CustomStringProvider customStringProvider) {
        instance.cRes = customStringProvider;
    }

    /**
     * The PicassoImageLoader is kept in picassoUtils.
     */
    public static void injectPicassoUtils(ScannerMain instance, PicassoImageLoader picassoImageLoader) {
        instance.picassoUtils = picassoImageLoader;
    }

    public static void injectPrefs(ScannerMain instance, SettingsStore settingsStore) {
        instance.prefs = settingsStore;
    }

    /**
     * injectProfileProvider stores a ProfileLoader under profileProvider, while other injectors
     * put the same type into contactSource or profileLoader.
     */
    public static void injectProfileProvider(ScannerMain instance, ProfileLoader profileLoader) {
        instance.profileProvider = profileLoader;
    }

    public static void injectUtils(ScannerMain instance, ScannerUtils scannerUtils) {
        instance.scannerUtils = scannerUtils;
    }
}
