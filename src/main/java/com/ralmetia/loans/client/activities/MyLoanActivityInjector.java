/*
 * Each static setter writes one dependency straight into its own field of a MyLoanActivity. With
 * four distinct fields, the calls can come in any order, and a null argument is stored unchanged.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class MyLoanActivityInjector {
  public static void injectUserSession(MyLoanActivity instance, UserPermissions userPermissions) {
    instance.permissions = userPermissions;
  }

  public static void injectPicassoUtils(MyLoanActivity instance,
      PicassoImageLoader picassoImageLoader) {
    // The picassoUtils field takes a PicassoImageLoader.
    instance.picassoUtils = picassoImageLoader;
  }

  /**
   * The SettingsStore is kept in the prefs field.
   */
  public static void injectDataStore(MyLoanActivity instance,
      SettingsStore settingsStore) {
    instance.prefs = settingsStore;
  }

  public static void injectLoanCache(MyLoanActivity instance, ProfileLoader profileLoader) {
    // The profileProvider field takes a ProfileLoader.
    instance.profileProvider = profileLoader;
  }
}
