/*
 * Five static setters each write one argument straight into its own field of an
 * EmbeddedLoanAppActivity. The fields are distinct, so the setters can run in any order. A null
 * argument is stored as null, and a null instance makes the assignment throw NullPointerException.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanHomeRouter;

public final class EmbeddedLoanAppActivityInjector {
  public static void injectLoanAppRepository(EmbeddedLoanAppActivity instance,
      LoanAppsRepository loanAppRepository) {
    instance.loanAppsRepo = loanAppRepository;
  }

  public static void injectBouncerViewModel(EmbeddedLoanAppActivity instance,
      LoanHomeRouter loanHomeRouter) {
    // The myLoanActivityResolver field takes a LoanHomeRouter, the same type that
    // MyLoanBouncerActivity receives.
    instance.myLoanActivityResolver = loanHomeRouter;
  }

  /**
   * The SettingsStore is kept in the prefs field.
   */
  public static void injectDataStore(EmbeddedLoanAppActivity instance,
      SettingsStore settingsStore) {
    instance.prefs = settingsStore;
  }

  public static void injectSessionManager(EmbeddedLoanAppActivity instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }

  public static void injectClientConfig(EmbeddedLoanAppActivity instance,
      ServiceClients serviceClients) {
    // The ServiceClients argument goes into snServiceProvider.
    instance.snServiceProvider = serviceClients;
  }
}
