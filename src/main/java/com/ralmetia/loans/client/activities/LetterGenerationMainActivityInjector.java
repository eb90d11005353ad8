package com.ralmetia.loans.client.activities;

import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.util.LoanService;

/**
 * Static setters for LetterGenerationMainActivity. The viewModel field holds a LoanService and
 * loanCache holds a ProfileLoader.
 */
public final class LetterGenerationMainActivityInjector {
  public static void injectViewModel(LetterGenerationMainActivity instance,
      LoanService viewModel) {
    instance.loanUtils = viewModel;
  }

  public static void injectLoanCache(LetterGenerationMainActivity instance,
      ProfileLoader loanCache) {
    instance.injector = loanCache;
  }
}
