/*
 * Assigns a LoanFilterRepository directly into the loanFiltersRepo field of an SNFilterDrawer.
 */
package com.ralmetia.loans.client.views;

import com.ralmetia.loans.client.util.LoanFilterRepository;

public final class SNFilterDrawerInjector {
  public static void setLoanFiltersRepo(SNFilterDrawer instance,
      LoanFilterRepository loanFiltersRepo) {
    instance.loanFiltersRepo = loanFiltersRepo;
  }
}
