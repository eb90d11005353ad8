/*
 * Writes the GlobalApplication and LoanAppsRepository straight into the application and repo
 * fields of a RejectLoanAppDialog. Each call overwrites its field, null included.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.GlobalApplication;
import com.ralmetia.loans.client.data.LoanAppsRepository;

public final class ContextWiring {
  public static void setAppContext(
      RejectLoanAppDialog rejectLoanAppDialog, GlobalApplication application) {
    rejectLoanAppDialog.application = application;
  }

  public static void setAddress(
      RejectLoanAppDialog rejectLoanAppDialog, LoanAppsRepository repo) {
    rejectLoanAppDialog.repo = repo;
  }
}
