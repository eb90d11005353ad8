/*
 * Single static setter that stores a SettingsStore in the prefs field of a
 * FragmentActivityFeedTaskPage.
 */
package com.ralmetia.activityFeed.controllers;

import com.ralmetia.core.data.SettingsStore;

public final class FeedTaskPageAccessors {
  public static void injectPrefs(FragmentActivityFeedTaskPage fragmentActivityFeedTaskPage,
      SettingsStore prefs) {
    fragmentActivityFeedTaskPage.prefs = prefs;
  }
}
