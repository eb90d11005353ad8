/*
 * Static setters that write three dependencies into fields of a FragmentActivityFeedMain; each is
 * a single assignment with no checks, so they may run in any order.
 */
package com.ralmetia.activityFeed.controllers;

import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Setters for the feed main fragment.
 */
public final class FeedMainAccessors {
  public static void injectAnalyticsTracker(FragmentActivityFeedMain fragmentActivityFeedMain,
      AnalyticsTracker analyticsTracker) {
    fragmentActivityFeedMain.analyticsTracker = analyticsTracker;
  }

  public static void injectPicassoUtils(FragmentActivityFeedMain fragmentActivityFeedMain,
      PicassoImageLoader picassoUtils) {
    // A PicassoImageLoader is stored in the field named picassoUtils.
    fragmentActivityFeedMain.picassoUtils = picassoUtils;
  }

  public static void injectPrefs(FragmentActivityFeedMain fragmentActivityFeedMain, SettingsStore prefs) {
    // The SettingsStore lands in prefs.
    fragmentActivityFeedMain.prefs = prefs;
  }
}
