/*
 * Static setters that write a LoanAppsRepository, a LoanRepository, a SettingsStore and
 * ServiceClients into MultiLoanAppViewModel fields. Each overwrites its field as given, so the
 * last call for a field wins; nothing checks for null or enforces an order of calls.
 */
package com.ralmetia.loans.client.loandetail;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.data.LoanRepository;

public final class LoanDetailInjector {
  public static void injectLoanAppsRepo(MultiLoanAppViewModel viewModel, LoanAppsRepository loanAppsRepo) {
    viewModel.loanAppsRepo = loanAppsRepo;
  }

  public static void injectLoansCache(MultiLoanAppViewModel viewModel, LoanRepository loansCache) {
    viewModel.loansCache = loansCache;
  }

  public static void injectDataStore(MultiLoanAppViewModel viewModel, SettingsStore dataStore) {
    viewModel.dataStore = dataStore;
  }

  public static void injectServiceClients(MultiLoanAppViewModel viewModel, ServiceClients serviceClients) {
    viewModel.serviceClients = serviceClients;
  }
}
