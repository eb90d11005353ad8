/*
 * Assigns a LoanAppsRepository to loanAppsRepo and an AppLogger to toaster on a
 * DeleteLoanAppDialog. Each setter is one direct write that overwrites any prior value.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.nav.AppLogger;
import com.ralmetia.loans.client.data.LoanAppsRepository;

public final class ListWiring {
  public static void setOwnerInfo(
      DeleteLoanAppDialog deleteLoanAppDialog, LoanAppsRepository loanAppsRepo) {
    deleteLoanAppDialog.loanAppsRepo = loanAppsRepo;
  }

  public static void setRecord(
      DeleteLoanAppDialog deleteLoanAppDialog, AppLogger toaster) {
    deleteLoanAppDialog.toaster = toaster;
  }
}
