package com.ralmetia.loans.client.activities;

import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.util.LoanService;

/**
 * Static setters for LetterGenerationMainActivity. The loanUtils field holds a LoanService and
 * profileLoader holds a ProfileLoader.
 */
public final class LetterGenerationMainActivityInjector {
  public static void injectViewModel(LetterGenerationMainActivity instance,
      LoanService loanService) {
    instance.loanUtils = loanService;
  }

  public static void injectLoanCache(LetterGenerationMainActivity instance,
      ProfileLoader profileLoader) {
    instance.profileLoader = profileLoader;
  }
}
