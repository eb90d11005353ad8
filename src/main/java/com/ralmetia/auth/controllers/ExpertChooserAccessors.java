/*
 * Static setters that write four dependencies into fields of an ExpertChooserActivity, one
 * unchecked assignment per method, callable in any order.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.auth.utils.CachedRequestLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class ExpertChooserAccessors {
  public static void injectExpertCache(ExpertChooserActivity expertChooserActivity,
      CachedRequestLoader expertCache) {
    // A CachedRequestLoader is stored under the name expertCache.
    expertChooserActivity.expertCache = expertCache;
  }

  public static void injectPicassoUtils(ExpertChooserActivity expertChooserActivity,
      PicassoImageLoader picassoUtils) {
    expertChooserActivity.picassoUtils = picassoUtils;
  }

  public static void injectCoreData(ExpertChooserActivity expertChooserActivity,
      SettingsStore settingsStore) {
    // The SettingsStore goes into the field named coreData, not prefs.
    expertChooserActivity.coreData = settingsStore;
  }

  public static void injectSessionUtils(ExpertChooserActivity expertChooserActivity,
      AuthRepository sessionUtils) {
    // The AuthRepository is stored directly, not wrapped in a Lazy.
    expertChooserActivity.sessionUtils = sessionUtils;
  }
}
