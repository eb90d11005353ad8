/*
 * Six static setters wire a NewMyLoanActivity, each storing one reference into its own field. The
 * fields never overlap, so no call order is needed, and each call replaces whatever that field
 * held. The instance must be non-null, or the assignment throws NullPointerException.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.NewLoanDetailDispatcher;

public final class NewMyLoanActivityInjector {
  public static void injectApplication(NewMyLoanActivity instance,
      GlobalApplication application) {
    instance.application = application;
  }

  /**
   * The NewLoanDetailDispatcher goes into the newLoanDetailDispatcher field.
   */
  public static void injectLoanViewModel(NewMyLoanActivity instance,
      NewLoanDetailDispatcher newLoanDetailDispatcher) {
    instance.newLoanDetailDispatcher = newLoanDetailDispatcher;
  }

  public static void injectUserSession(NewMyLoanActivity instance,
      UserPermissions userPermissions) {
    instance.permissions = userPermissions;
  }

  public static void injectDataStore(NewMyLoanActivity instance,
      SettingsStore dataStore) {
    instance.dataStore = dataStore;
  }

  public static void injectLoanCache(NewMyLoanActivity instance, ProfileLoader profileLoader) {
    instance.profileLoader = profileLoader;
  }

  /**
   * The SessionStorage parameter is named sessionManager and stored under that field name.
   */
  public static void injectSessionManager(NewMyLoanActivity instance,
      SessionStorage sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
