/*
 * Writes the given SettingsStore into ScannerTipsActivity's prefs field through a method named
 * injectDataModel.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.core.data.SettingsStore;

public final class ScannerTipsInjector {
    public static void injectDataModel(ScannerTipsActivity instance, SettingsStore settingsStore) {
        instance.prefs = settingsStore;
    }
}
