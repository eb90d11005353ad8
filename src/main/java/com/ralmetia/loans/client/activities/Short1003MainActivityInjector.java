/*
 * Seven static setters fill separate fields of a Short1003MainActivity by plain assignment, so
 * they can run in any order and a repeated call keeps only the newest reference. Nothing is
 * validated: a null argument is stored, and a null instance throws NullPointerException on the
 * assignment.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanHomeRouter;
import com.ralmetia.loans.client.util.LoanService;

public final class Short1003MainActivityInjector {
  public static void injectCRes(Short1003MainActivity instance,
      CustomStringProvider customStringProvider) {
    // The cRes field holds the CustomStringProvider.
    instance.cRes = customStringProvider;
  }

  /**
   * The LoanHomeRouter is kept in loanActivityResolver.
   */
  public static void injectBouncerViewModel(Short1003MainActivity instance,
      LoanHomeRouter loanHomeRouter) {
    instance.loanActivityResolver = loanHomeRouter;
  }

  public static void injectLoanAppRepository(Short1003MainActivity instance,
      LoanAppsRepository loanAppRepository) {
    instance.loanAppsRepo = loanAppRepository;
  }

  /**
   * loanService receives the LoanService passed to injectViewModel.
   */
  public static void injectViewModel(Short1003MainActivity instance,
      LoanService loanService) {
    instance.loanService = loanService;
  }

  /**
   * prefs receives the SettingsStore.
   */
  public static void injectDataStore(Short1003MainActivity instance,
      SettingsStore settingsStore) {
    instance.prefs = settingsStore;
  }

  public static void injectSessionManager(Short1003MainActivity instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }

  /**
   * The ServiceClients argument is stored in the serviceClients field.
   */
  public static void injectClientConfig(Short1003MainActivity instance,
      ServiceClients serviceClients) {
    instance.serviceClients = serviceClients;
  }
}
