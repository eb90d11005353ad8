/*
 * Writes a SettingsStore into a RelatedContactsAgentSelectActivity's dataStore field, overwriting
 * any earlier value.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.core.data.SettingsStore;

public final class RelatedContactsAgentSelectActivityInjector {
  public static void injectDataStore(RelatedContactsAgentSelectActivity instance,
      SettingsStore dataStore) {
    instance.dataStore = dataStore;
  }
}
