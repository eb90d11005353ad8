/*
 * Fills two CropActivity fields by plain assignment: injectDataModel puts the SettingsStore into
 * prefs, and injectUtils puts ScannerUtils into scannerUtils.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.scanner.utils.ScannerUtils;

public final class CropActivityInjector {
    public static void injectDataModel(CropActivity instance, SettingsStore settingsStore) {
        instance.prefs = settingsStore;
    }

    public static void injectUtils(CropActivity instance, ScannerUtils scannerUtils) {
        instance.scannerUtils = scannerUtils;
    }
}
