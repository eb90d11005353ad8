/*
 * Fills four collaborator fields of a LoanBottomSheetViewModel through static setters that each
 * perform one direct assignment. The setters are independent, so call order does not matter, and
 * any value passed, null included, is stored unchanged.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.loans.client.data.LoanRepository2;
import com.ralmetia.loans.client.util.LoanDocsRepository;

public final class RequestWiring {
  /**
   * The LoanDocsRepository goes into loanRequestUtils.
   */
  public static void setSubmission(
      LoanBottomSheetViewModel loanBottomSheetViewModel, LoanDocsRepository loanRequestUtils) {
    loanBottomSheetViewModel.loanRequestUtils = loanRequestUtils;
  }

  public static void setReviewer(
      LoanBottomSheetViewModel loanBottomSheetViewModel, LoanRepository2 loansRepository) {
    loanBottomSheetViewModel.loansRepository = loansRepository;
  }

  /**
   * Writes the ServiceClients handle into snServiceProvider.
   */
  public static void setRequestInfo(
      LoanBottomSheetViewModel loanBottomSheetViewModel, ServiceClients snServiceProvider) {
    loanBottomSheetViewModel.snServiceProvider = snServiceProvider;
  }

  public static void setUser(
      LoanBottomSheetViewModel loanBottomSheetViewModel, UserPermissions userPermissions) {
    loanBottomSheetViewModel.userPermissions = userPermissions;
  }
}
