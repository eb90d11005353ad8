/*
 * Stores a LoanHomeRouter in a MyLoanBouncerActivity's myLoanActivityResolver field, replacing any
 * earlier value.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.loans.client.util.LoanHomeRouter;

public final class MyLoanBouncerActivityInjector {
  public static void injectBouncerViewModel(MyLoanBouncerActivity instance,
      LoanHomeRouter loanHomeRouter) {
    instance.myLoanActivityResolver = loanHomeRouter;
  }
}
