/*
 * Gives a ScanTypeDialog its SettingsStore through injectDataModel into prefs and its ScannerUtils
 * through injectUtils, with no checks or ordering.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.scanner.utils.ScannerUtils;

public final class ScannerDataInjector {
    public static void injectDataModel(ScanTypeDialog instance, SettingsStore settingsStore) {
        instance.prefs = settingsStore;
    }

    public static void injectUtils(ScanTypeDialog instance, ScannerUtils scannerUtils) {
        instance.scannerUtils = scannerUtils;
    }
}
