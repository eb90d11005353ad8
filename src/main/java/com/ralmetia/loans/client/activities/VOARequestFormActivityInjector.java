package com.ralmetia.loans.client.activities;

import com.ralmetia.loans.client.util.LoanOrderService;
import com.ralmetia.loans.client.util.LoanService;

/**
 * Static setters for VOARequestFormActivity. The viewModel field takes a LoanService and
 * voaViewModel takes a LoanOrderService.
 */
public final class VOARequestFormActivityInjector {
  public static void injectViewModel(VOARequestFormActivity instance,
      LoanService viewModel) {
    instance.loanUtils = viewModel;
  }

  public static void injectVoaViewModel(VOARequestFormActivity instance,
      LoanOrderService voaViewModel) {
    instance.voaUtils = voaViewModel;
  }
}
