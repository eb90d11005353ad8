/*
 * Sets prefs and scannerUtils on a ScannerBaseActivity: injectDataModel carries the SettingsStore
 * and injectUtils carries the ScannerUtils, each by bare assignment.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.scanner.utils.ScannerUtils;

public final class ScanSessionInjector {
    public static void injectDataModel(ScannerBaseActivity instance, SettingsStore settingsStore) {
        instance.prefs = settingsStore;
    }

    public static void injectUtils(ScannerBaseActivity instance, ScannerUtils scannerUtils) {
        instance.scannerUtils = scannerUtils;
    }
}
