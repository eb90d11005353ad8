/*
 * Static setters that write five collaborators straight into NewLoanDetailsViewModel fields: the
 * loan app and loan document repositories, service clients, an AppLogger and user permissions.
 * Each call overwrites its field, with no null check and no required order.
 */
package com.ralmetia.loans.client.loandetail;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.nav.AppLogger;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanDocsRepository;

public final class ContactInjector {
  public static void injectLoanAppsRepository(NewLoanDetailsViewModel viewModel, LoanAppsRepository loanAppsRepository) {
    viewModel.loanAppsRepository = loanAppsRepository;
  }

  public static void injectLoanRequestUtils(NewLoanDetailsViewModel viewModel, LoanDocsRepository loanRequestUtils) {
    viewModel.loanRequestUtils = loanRequestUtils;
  }

  /**
   * ServiceClients goes into snServiceProvider; the field name differs from the type, so search by
   * field name when tracing its uses.
   */
  public static void injectSnServiceProvider(NewLoanDetailsViewModel viewModel, ServiceClients snServiceProvider) {
    viewModel.snServiceProvider = snServiceProvider;
  }

  public static void injectToaster(NewLoanDetailsViewModel viewModel, AppLogger toaster) {
    viewModel.toaster = toaster;
  }

  public static void injectUserPermissions(NewLoanDetailsViewModel viewModel, UserPermissions userPermissions) {
    viewModel.userPermissions = userPermissions;
  }
}
