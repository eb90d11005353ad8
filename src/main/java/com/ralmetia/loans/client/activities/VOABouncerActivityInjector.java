package com.ralmetia.loans.client.activities;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanService;

/**
 * Static setters for VOABouncerActivity's six fields. Each call overwrites the field, with no null
 * check and no ordering rule.
 */
public final class VOABouncerActivityInjector {
  public static void injectDocsRepository(VOABouncerActivity instance,
      CustomStringProvider docsRepository) {
    // The docsRepository field takes a CustomStringProvider, not a document store type.
    instance.storage = docsRepository;
  }

  public static void injectLoanAppRepository(VOABouncerActivity instance,
      LoanAppsRepository loanAppRepository) {
    instance.analytics = loanAppRepository;
  }

  public static void injectViewModel(VOABouncerActivity instance,
      LoanService viewModel) {
    instance.voaRepository = viewModel;
  }

  public static void injectDataStore(VOABouncerActivity instance,
      SettingsStore dataStore) {
    instance.dataManager = dataStore;
  }

  public static void injectSessionManager(VOABouncerActivity instance,
      SessionStorage sessionManager) {
    instance.authHelper = sessionManager;
  }

  public static void injectClientConfig(VOABouncerActivity instance,
      ServiceClients clientConfig) {
    instance.snServiceProvider = clientConfig;
  }
}
