/*
 * Sets the two repositories a LoanDetailViewModel holds: setSummary fills storage with a
 * LoanDocsRepository and setDetails fills loansRepository. Both are plain field writes with no
 * validation.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.loans.client.data.LoanRepository2;
import com.ralmetia.loans.client.util.LoanDocsRepository;

public final class DataWiring {
  public static void setSummary(
      LoanDetailViewModel loanDetailViewModel, LoanDocsRepository loanDocsRepository) {
    loanDetailViewModel.storage = loanDocsRepository;
  }

  public static void setDetails(
      LoanDetailViewModel loanDetailViewModel, LoanRepository2 loansRepository) {
    loanDetailViewModel.loansRepository = loansRepository;
  }
}
