/*
 * Static setters that fill seven LoansViewModel fields: three loan filter helpers, the loan app
 * and loan repositories, a LoanSyncManager and ServiceClients. Each writes its argument straight
 * into the field with no null check, and the setters impose no order among themselves.
 */
package com.ralmetia.loans.client.loandetail;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.data.LoanRepository2;
import com.ralmetia.loans.client.data.LoanSyncManager;
import com.ralmetia.loans.client.util.LoanFilterRepository;
import com.ralmetia.loans.client.util.LoanFilterSorter;
import com.ralmetia.loans.client.util.LoanFilterStore;

public final class LoanListInjector {
  public static void injectFilterService(LoansViewModel viewModel, LoanFilterSorter filterService) {
    viewModel.filterService = filterService;
  }

  /**
   * The three filter types go to separate fields: LoanFilterSorter to filterService,
   * LoanFilterStore to filtersCache and LoanFilterRepository to filtersRepo.
   */
  public static void injectFiltersCache(LoansViewModel viewModel, LoanFilterStore filtersCache) {
    viewModel.filtersCache = filtersCache;
  }

  public static void injectFiltersRepo(LoansViewModel viewModel, LoanFilterRepository filtersRepo) {
    viewModel.filtersRepo = filtersRepo;
  }

  public static void injectLoanAppsRepo(LoansViewModel viewModel, LoanAppsRepository loanAppsRepo) {
    viewModel.loanAppsRepo = loanAppsRepo;
  }

  public static void injectLoansPuller(LoansViewModel viewModel, LoanSyncManager loansPuller) {
    viewModel.loansPuller = loansPuller;
  }

  public static void injectLoansRepo(LoansViewModel viewModel, LoanRepository2 loansRepo) {
    viewModel.loansRepo = loansRepo;
  }

  public static void injectServiceClients(LoansViewModel viewModel, ServiceClients serviceClients) {
    viewModel.serviceClients = serviceClients;
  }
}
