/*
 * Lookup table from LoanSource2 ordinals to case numbers: LOANS gives 1, LOAN_APPS gives 2, and
 * any other constant keeps 0.
 */
package com.ralmetia.loans.client.loandetail;

import com.ralmetia.loans.client.model.LoanSource2;

public final class LoanStepSwitchMap {
  // Ordinal-to-case table used by switches over LoanListType.
  public static final int[] $SwitchMap$com$ralmetia$loans$client$model$LoanListType = new int[LoanSource2.values().length];

  static {
    $SwitchMap$com$ralmetia$loans$client$model$LoanListType[LoanSource2.LOANS.ordinal()] = 1;
    $SwitchMap$com$ralmetia$loans$client$model$LoanListType[LoanSource2.LOAN_APPS.ordinal()] = 2;
  }
}
