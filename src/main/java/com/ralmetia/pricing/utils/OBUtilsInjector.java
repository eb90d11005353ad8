/*
 * Assigns the settings store to an OBUtils field, and OBUtilsFactory calls it right after
 * construction.
 */
package com.ralmetia.pricing.utils;

import com.ralmetia.core.data.SettingsStore;

public final class OBUtilsInjector {
  public static void injectCoreData(OBUtils instance, SettingsStore settingsStore) {
    instance.settingsStore = settingsStore;
  }
}
