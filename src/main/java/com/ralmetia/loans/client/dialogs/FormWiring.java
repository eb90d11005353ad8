/*
 * Populates five fields of a LoanAppBottomSheet, each through its own static setter doing a single
 * assignment with no checks. Setter names do not track field names, so the parameter type and the
 * field written are the guide when editing.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.nav.AppLogger;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanService;

public final class FormWiring {
  public static void setBorrower(
      LoanAppBottomSheet loanAppBottomSheet, LoanAppsRepository loanAppsRepo) {
    loanAppBottomSheet.loanAppsRepo = loanAppsRepo;
  }

  public static void setLoanInfo(
      LoanAppBottomSheet loanAppBottomSheet, LoanService loanUtils) {
    loanAppBottomSheet.loanUtils = loanUtils;
  }

  /**
   * Stores the AnalyticsTracker in logUtils, replacing any earlier tracker.
   */
  public static void setPartner(
      LoanAppBottomSheet loanAppBottomSheet, AnalyticsTracker logUtils) {
    loanAppBottomSheet.logUtils = logUtils;
  }

  /**
   * Stores an AppLogger in appLogger.
   */
  public static void setSchedule(
      LoanAppBottomSheet loanAppBottomSheet, AppLogger appLogger) {
    loanAppBottomSheet.appLogger = appLogger;
  }

  /**
   * Writes userPermissions; a null argument is stored unchanged.
   */
  public static void setAccess(
      LoanAppBottomSheet loanAppBottomSheet, UserPermissions userPermissions) {
    loanAppBottomSheet.userPermissions = userPermissions;
  }
}
