/*
 * Assigns a LoanAppsRepository directly to the loanAppsRepository field of a LoanAppViewModel,
 * overwriting any earlier value with no null check.
 */
package com.ralmetia.loans.client.model;

import com.ralmetia.loans.client.data.LoanAppsRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteLoanMembersInjector {
  public static void setRemoteLoanHelper(LoanAppViewModel instance, LoanAppsRepository loanAppsRepository) {
    instance.loanAppsRepository = loanAppsRepository;
  }
}
