/*
 * Sets a LoanProgressActivity's loanUtils to a LoanService and its serviceClients to a
 * ServiceClients, each through its own static setter that overwrites the field.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.loans.client.util.LoanService;

public final class LoanProgressActivityInjector {
  public static void injectLoanProgressViewModel(LoanProgressActivity instance,
      LoanService loanService) {
    instance.loanUtils = loanService;
  }

  public static void injectLoanProgressClientConfig(LoanProgressActivity instance,
      ServiceClients serviceClients) {
    instance.serviceClients = serviceClients;
  }
}
