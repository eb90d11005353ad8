/*
 * Static setters that hand dependencies to an ActivityFeedActivity by writing straight into its
 * fields, one field per method. Nothing here reads a field back, checks for null or depends on
 * another setter, so callers may invoke them in any order, and a second call for the same field
 * replaces the earlier value.
 */
package com.ralmetia.activityFeed.controllers;

import com.ralmetia.activityfeed.utils.ActionUtils;
import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.loans.client.util.Updater;
import com.ralmetia.survey.WootricUtils;

public final class ActivityFeedActivityAccessors {
  public static void injectActionUtils(ActivityFeedActivity activityFeedActivity, ActionUtils actionUtils) {
    activityFeedActivity.actionUtils = actionUtils;
  }

  public static void injectUserPermissions(ActivityFeedActivity activityFeedActivity, UserPermissions userPermissions) {
    activityFeedActivity.userPermissions = userPermissions;
  }

  public static void injectPicassoImageLoader(ActivityFeedActivity activityFeedActivity, PicassoImageLoader picassoUtils) {
    activityFeedActivity.picassoImageLoader = picassoUtils;
  }

  public static void injectSettingsStore(ActivityFeedActivity activityFeedActivity, SettingsStore settingsStore) {
    // The SettingsStore lands in the field named prefs, not settingsStore.
    activityFeedActivity.prefs = settingsStore;
  }

  public static void injectProfileLoader(ActivityFeedActivity activityFeedActivity, ProfileLoader profileProvider) {
    activityFeedActivity.profileProvider = profileProvider;
  }

  public static void injectAuthRepositoryProvider(
      ActivityFeedActivity activityFeedActivity,
      dagger.Lazy<AuthRepository> authRepository) {
    // Only the dagger.Lazy wrapper is stored, under the name sessionUtils; no get() runs here, so
    // this call does not create the AuthRepository.
    activityFeedActivity.sessionUtils = authRepository;
  }

  public static void injectUpdaterProvider(ActivityFeedActivity activityFeedActivity, dagger.Lazy<Updater> updater) {
    // As with the auth repository, the Updater stays unresolved inside its Lazy.
    activityFeedActivity.updater = updater;
  }

  public static void injectWootricUtils(ActivityFeedActivity activityFeedActivity, WootricUtils wootricUtils) {
    activityFeedActivity.wootricUtils = wootricUtils;
  }
}
