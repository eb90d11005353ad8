/*
 * Static setters that write eight dependencies straight into fields of an AppSettingsActivity, one
 * field per method. None reads another field or checks its argument, so they can run in any order,
 * and a repeated call simply replaces the stored value.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.AuthHelper;
import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.auth.utils.SessionChangeRegistrar;
import com.ralmetia.auth.utils.SessionListenerRegistry;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.ShortcutHelper;

public final class AppSettingsAccessors {
  public static void injectAuthHelper(AppSettingsActivity appSettingsActivity, AuthHelper authHelper) {
    // An AuthHelper is stored in the field named passcodeUtils.
    appSettingsActivity.passcodeUtils = authHelper;
  }

  public static void injectPermissions(AppSettingsActivity appSettingsActivity, UserPermissions permissions) {
    appSettingsActivity.permissions = permissions;
  }

  public static void injectPrefs(AppSettingsActivity appSettingsActivity, SettingsStore prefs) {
    appSettingsActivity.prefs = prefs;
  }

  public static void injectProfileProvider(AppSettingsActivity appSettingsActivity, ProfileLoader profileProvider) {
    appSettingsActivity.profileProvider = profileProvider;
  }

  public static void injectSessionChangeHandler(AppSettingsActivity appSettingsActivity,
      SessionChangeRegistrar sessionChangeHandler) {
    // SessionChangeRegistrar and SessionListenerRegistry are different types kept in separate
    // fields, sessionChangeHandler here and sessionChanges below, so the two setters are not
    // interchangeable.
    appSettingsActivity.sessionChangeHandler = sessionChangeHandler;
  }

  public static void injectSessionChanges(AppSettingsActivity appSettingsActivity,
      SessionListenerRegistry sessionChanges) {
    appSettingsActivity.sessionChanges = sessionChanges;
  }

  public static void injectSessionUtils(AppSettingsActivity appSettingsActivity, AuthRepository sessionUtils) {
    // The AuthRepository is stored directly under sessionUtils, not through the Lazy wrapper the
    // activity feed receives.
    appSettingsActivity.sessionUtils = sessionUtils;
  }

  public static void injectShortcutUtils(AppSettingsActivity appSettingsActivity,
      ShortcutHelper shortcutUtils) {
    // A ShortcutHelper lands in shortcutUtils.
    appSettingsActivity.shortcutUtils = shortcutUtils;
  }
}
