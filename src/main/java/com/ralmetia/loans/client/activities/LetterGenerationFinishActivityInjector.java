package com.ralmetia.loans.client.activities;

import com.ralmetia.loans.client.util.LoanService;

/**
 * A single setter that stores the LoanService in LetterGenerationFinishActivity's viewModel field.
 */
public final class LetterGenerationFinishActivityInjector {
  public static void injectViewModel(LetterGenerationFinishActivity instance,
      LoanService viewModel) {
    instance.loanUtils = viewModel;
  }
}
