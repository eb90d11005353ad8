/*
 * Static helpers that write a SessionStorage or a SettingsStore straight into fields of an
 * existing RemoteLogTree, so those fields must stay visible to this package.
 */
package com.ralmetia.analytics.stats;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;

public final class FieldInjector {

  public static void injectSession(RemoteLogTree instance, SessionStorage sessionStorage) {
    instance.authUtils = sessionStorage;
  }

  public static void injectRepository(RemoteLogTree instance, SettingsStore settingsStore) {
    instance.prefs = settingsStore;
  }
}
