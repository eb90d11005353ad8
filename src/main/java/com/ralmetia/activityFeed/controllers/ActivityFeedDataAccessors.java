/*
 * Single static setter that writes a SettingsStore into the prefs field of an ActivityFeedAdapter.
 */
package com.ralmetia.activityFeed.controllers;

import com.ralmetia.core.data.SettingsStore;

public final class ActivityFeedDataAccessors {
  public static void injectPrefs(ActivityFeedAdapter activityFeedAdapter, SettingsStore settingsStore) {
    activityFeedAdapter.prefs = settingsStore;
  }
}
