/*
 * Assigns a LoanService to the loanService field of a DocUploadFragment, storing null as is.
 */
package com.ralmetia.loans.client.fragments;

import com.ralmetia.loans.client.util.LoanService;

public final class DetailBinder {
  public static void setDescriptor(
      DocUploadFragment docUploadFragment, LoanService viewModel) {
    docUploadFragment.loanService = viewModel;
  }
}
