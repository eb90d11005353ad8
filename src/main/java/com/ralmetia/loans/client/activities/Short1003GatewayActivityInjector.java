/*
 * Sets a Short1003GatewayActivity's permissions field to a UserPermissions and its appData field
 * to a SettingsStore, each via its own static setter.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.core.data.SettingsStore;

public final class Short1003GatewayActivityInjector {
  public static void injectUserSession(Short1003GatewayActivity instance,
      UserPermissions userPermissions) {
    instance.permissions = userPermissions;
  }

  public static void injectDataStore(Short1003GatewayActivity instance,
      SettingsStore settingsStore) {
    instance.appData = settingsStore;
  }
}
