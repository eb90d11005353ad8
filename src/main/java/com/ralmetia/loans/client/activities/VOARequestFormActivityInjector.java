package com.ralmetia.loans.client.activities;

import com.ralmetia.loans.client.util.LoanOrderService;
import com.ralmetia.loans.client.util.LoanService;

/**
 * Static setters for VOARequestFormActivity. The loanUtils field takes a LoanService and
 * voaUtils takes a LoanOrderService.
 */
public final class VOARequestFormActivityInjector {
  public static void injectViewModel(VOARequestFormActivity instance,
      LoanService loanService) {
    instance.loanUtils = loanService;
  }

  public static void injectVoaViewModel(VOARequestFormActivity instance,
      LoanOrderService loanOrderService) {
    instance.voaUtils = loanOrderService;
  }
}
