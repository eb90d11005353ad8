package com.ralmetia.scanner.controllers;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.scanner.utils.ScannerUtils;

/**
 * Field setters for ScannerBaseActivity; each just assigns, so the field stays null until the
 * matching method runs.
 */
public final class ScanSessionInjector {
    public static void injectDataModel(ScannerBaseActivity instance, SettingsStore dataModel) {
        instance.prefs = dataModel;
    }

    public static void injectUtils(ScannerBaseActivity instance, ScannerUtils utils) {
        instance.scannerUtils = utils;
    }
}
