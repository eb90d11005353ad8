/*
 * Lookup table from DocStatus ordinals to case numbers: COMPLETE 1, REJECTED 2, INCOMPLETE 3,
 * PROCESSING 4. It is sized to DocStatus.values().length, so any other status reads 0 and reaches
 * no numbered case.
 */
package com.ralmetia.loans.client.loandetail;

import com.ralmetia.loans.client.model.DocStatus;

public final class LoanStatusSwitchMap {
  // Ordinal-to-case table used by switches over CompletionStatus.
  public static final int[] $SwitchMap$com$ralmetia$loans$client$model$CompletionStatus = new int[DocStatus.values().length];

  static {
    $SwitchMap$com$ralmetia$loans$client$model$CompletionStatus[DocStatus.COMPLETE.ordinal()] = 1;
    $SwitchMap$com$ralmetia$loans$client$model$CompletionStatus[DocStatus.REJECTED.ordinal()] = 2;
    $SwitchMap$com$ralmetia$loans$client$model$CompletionStatus[DocStatus.INCOMPLETE.ordinal()] = 3;
    $SwitchMap$com$ralmetia$loans$client$model$CompletionStatus[DocStatus.PROCESSING.ordinal()] = 4;
  }
}
