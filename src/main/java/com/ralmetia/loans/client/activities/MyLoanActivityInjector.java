package com.ralmetia.loans.client.activities;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Static setters for MyLoanActivity's four dependency fields. Each is a plain assignment with no
 * null check.
 */
public final class MyLoanActivityInjector {
  public static void injectUserSession(MyLoanActivity instance, UserPermissions userSession) {
    instance.permissions = userSession;
  }

  public static void injectLoanRepository(MyLoanActivity instance,
      PicassoImageLoader loanRepository) {
    // The field named loanRepository takes a PicassoImageLoader, so the type decides what is
    // stored, not the name.
    instance.picassoUtils = loanRepository;
  }

  public static void injectDataStore(MyLoanActivity instance,
      SettingsStore dataStore) {
    instance.prefs = dataStore;
  }

  public static void injectLoanCache(MyLoanActivity instance, ProfileLoader loanCache) {
    // The loanCache field takes a ProfileLoader.
    instance.profileProvider = loanCache;
  }
}
