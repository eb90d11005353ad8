/*
 * Gives a LoanAppHistoryActivity its LoanAppsRepository by writing it into the repo field,
 * replacing any earlier reference.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.loans.client.data.LoanAppsRepository;

public final class LoanAppHistoryActivityInjector {
  public static void injectLoanAppRepository(LoanAppHistoryActivity instance,
      LoanAppsRepository loanAppRepository) {
    instance.repo = loanAppRepository;
  }
}
