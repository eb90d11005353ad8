/*
 * Single static setter that stores a SettingsStore in the settingsStore field of a
 * BorrowerContextPickerActivity.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.core.data.SettingsStore;

public final class BorrowerPickerAccessors {
  public static void injectSettingsStore(
      BorrowerContextPickerActivity borrowerContextPickerActivity, SettingsStore settingsStore) {
    borrowerContextPickerActivity.settingsStore = settingsStore;
  }
}
