/*
 * Static setters that write five dependencies into fields of an AuthenticationMainActivity; each
 * method is one unchecked assignment, and no call order is required.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.auth.utils.EnvironmentManager;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;

public final class AuthenticationMainAccessors {
  public static void injectCRes(AuthenticationMainActivity authenticationMainActivity, CustomStringProvider cRes) {
    // A CustomStringProvider is stored under the short name cRes.
    authenticationMainActivity.cRes = cRes;
  }

  public static void injectEnvCache(AuthenticationMainActivity authenticationMainActivity, EnvironmentManager envCache) {
    // An EnvironmentManager goes into envCache.
    authenticationMainActivity.envCache = envCache;
  }

  public static void injectPrefs(AuthenticationMainActivity authenticationMainActivity, SettingsStore prefs) {
    authenticationMainActivity.prefs = prefs;
  }

  public static void injectDataSource(AuthenticationMainActivity authenticationMainActivity, ProfileLoader profileLoader) {
    // The ProfileLoader lands in the field named dataSource, not profileProvider as in
    // RalmeTiaMain and AppSettingsActivity.
    authenticationMainActivity.dataSource = profileLoader;
  }

  public static void injectSessionUtils(AuthenticationMainActivity authenticationMainActivity, AuthRepository sessionUtils) {
    // The AuthRepository is held directly in sessionUtils.
    authenticationMainActivity.sessionUtils = sessionUtils;
  }
}
