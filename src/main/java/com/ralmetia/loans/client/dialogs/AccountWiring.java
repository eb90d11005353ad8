/*
 * Static setters that each copy one collaborator into a field of a LoanDocumentSheet in the same
 * package. Each is a single assignment with no checks, so they can run in any order and a null
 * argument is stored as is.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.customform.cache.RequestRepository;
import com.ralmetia.loans.client.util.LoanService;

public final class AccountWiring {
  /**
   * Stores the RequestRepository in requestRepository, not in a payment field.
   */
  public static void setPaymentDetails(
      LoanDocumentSheet loanDocumentSheet, RequestRepository requestRepository) {
    loanDocumentSheet.requestRepository = requestRepository;
  }

  /**
   * Writes the LoanService into loanUtils; calling it again replaces the earlier value.
   */
  public static void setOwner(
      LoanDocumentSheet loanDocumentSheet, LoanService loanUtils) {
    loanDocumentSheet.loanUtils = loanUtils;
  }

  public static void setContact(
      LoanDocumentSheet loanDocumentSheet, AnalyticsTracker logUtils) {
    loanDocumentSheet.logUtils = logUtils;
  }

  public static void setAuthority(
      LoanDocumentSheet loanDocumentSheet, UserPermissions userPermissions) {
    loanDocumentSheet.userPermissions = userPermissions;
  }
}
