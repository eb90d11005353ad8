/*
 * Two static setters that give a DevToolsViewModel its SettingsStore, under dataStore, and its
 * SessionStorage, under sessionHelper, by plain field writes.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;

public final class DeviceAccessors {
  public static void injectDataStore(DevToolsViewModel devToolsViewModel, SettingsStore settingsStore) {
    devToolsViewModel.dataStore = settingsStore;
  }

  public static void injectSessionHelper(DevToolsViewModel devToolsViewModel, SessionStorage sessionHelper) {
    devToolsViewModel.sessionHelper = sessionHelper;
  }
}
