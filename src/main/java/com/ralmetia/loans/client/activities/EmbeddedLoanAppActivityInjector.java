package com.ralmetia.loans.client.activities;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanHomeRouter;

/**
 * Static setters for EmbeddedLoanAppActivity's five fields. Each is a direct assignment that
 * replaces any earlier value.
 */
public final class EmbeddedLoanAppActivityInjector {
  public static void injectLoanAppRepository(EmbeddedLoanAppActivity instance,
      LoanAppsRepository loanAppRepository) {
    instance.loanAppsRepo = loanAppRepository;
  }

  public static void injectBouncerViewModel(EmbeddedLoanAppActivity instance,
      LoanHomeRouter bouncerViewModel) {
    // The bouncerViewModel field takes a LoanHomeRouter, the same type that MyLoanBouncerActivity
    // receives.
    instance.myLoanActivityResolver = bouncerViewModel;
  }

  public static void injectDataStore(EmbeddedLoanAppActivity instance,
      SettingsStore dataStore) {
    instance.prefs = dataStore;
  }

  public static void injectSessionManager(EmbeddedLoanAppActivity instance,
      SessionStorage sessionManager) {
    instance.sessionStorage = sessionManager;
  }

  public static void injectClientConfig(EmbeddedLoanAppActivity instance,
      ServiceClients clientConfig) {
    // ServiceClients is assigned unchanged, and no null check is made.
    instance.snServiceProvider = clientConfig;
  }
}
