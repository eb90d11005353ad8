/*
 * Six static setters give a VOABouncerActivity its CustomStringProvider, LoanAppsRepository,
 * LoanService, SettingsStore, SessionStorage and ServiceClients. Each is stored by direct
 * assignment into a field of its own. Since no field is shared, order does not matter; each call
 * overwrites its field, and no argument is checked for null.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanService;

public final class VOABouncerActivityInjector {
  public static void injectCustomStringProvider(VOABouncerActivity instance,
      CustomStringProvider customStringProvider) {
    instance.customStringProvider = customStringProvider;
  }

  public static void injectLoanAppRepository(VOABouncerActivity instance,
      LoanAppsRepository loanAppRepository) {
    instance.loanAppsRepository = loanAppRepository;
  }

  public static void injectViewModel(VOABouncerActivity instance,
      LoanService loanService) {
    instance.loanService = loanService;
  }

  /**
   * The SettingsStore lands in dataManager.
   */
  public static void injectDataStore(VOABouncerActivity instance,
      SettingsStore settingsStore) {
    instance.dataManager = settingsStore;
  }

  public static void injectSessionManager(VOABouncerActivity instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }

  /**
   * ServiceClients goes into snServiceProvider.
   */
  public static void injectClientConfig(VOABouncerActivity instance,
      ServiceClients serviceClients) {
    instance.snServiceProvider = serviceClients;
  }
}
