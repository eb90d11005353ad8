package com.ralmetia.loans.client.activities;

import com.ralmetia.loans.client.util.LoanOrderService;

/**
 * A single setter that stores a LoanOrderService in VOARefreshErrorPage's voaUtils field.
 */
public final class VOARefreshErrorPageInjector {
  public static void injectViewModel(VOARefreshErrorPage instance,
      LoanOrderService loanOrderService) {
    instance.voaUtils = loanOrderService;
  }
}
