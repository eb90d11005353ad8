package com.ralmetia.loans.client.activities;

import com.ralmetia.loans.client.util.LoanService;

/**
 * A single setter that stores the LoanService in LetterGenerationFinishActivity's loanUtils field.
 */
public final class LetterGenerationFinishActivityInjector {
  public static void injectViewModel(LetterGenerationFinishActivity instance,
      LoanService loanService) {
    instance.loanUtils = loanService;
  }
}
