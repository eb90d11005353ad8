/*
 * Two static setters that give an SSOActivity its SettingsStore, under dataStore, and its
 * AuthRepository, under sessionUtils, by plain field writes.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.core.data.SettingsStore;

public final class SSOAccessors {
  public static void injectDataStore(SSOActivity sSOActivity, SettingsStore dataStore) {
    sSOActivity.dataStore = dataStore;
  }

  public static void injectSessionUtils(SSOActivity sSOActivity, AuthRepository sessionUtils) {
    sSOActivity.sessionUtils = sessionUtils;
  }
}
