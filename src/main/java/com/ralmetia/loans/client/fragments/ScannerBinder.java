/*
 * Injects three dependencies into a LoanDocumentsFragment by direct field assignment: settings
 * storage, scanner utilities and user permissions. There are no checks and no required order.
 */
package com.ralmetia.loans.client.fragments;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.scanner.utils.ScannerUtils;

public final class ScannerBinder {
  /**
   * Stores the SettingsStore in prefs.
   */
  public static void setNote(LoanDocumentsFragment loanDocumentsFragment, SettingsStore prefs) {
    loanDocumentsFragment.prefs = prefs;
  }

  public static void setScanner(
      LoanDocumentsFragment loanDocumentsFragment, ScannerUtils scannerUtils) {
    loanDocumentsFragment.scannerUtils = scannerUtils;
  }

  /**
   * Writes userPermissions; null is stored without complaint.
   */
  public static void setReference(
      LoanDocumentsFragment loanDocumentsFragment, UserPermissions userPermissions) {
    loanDocumentsFragment.userPermissions = userPermissions;
  }
}
