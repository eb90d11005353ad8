/*
 * Supplies a RequestedDocsFragment with three collaborators, each written into a field by a
 * separate static setter. The fields are reachable from this package, which is what lets this
 * class assign them directly. There are no checks and no required order.
 */
package com.ralmetia.loans.client.fragments;

import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.AssignmentService;

public final class DocumentBinder {
  public static void setDocument(
      RequestedDocsFragment requestedDocsFragment, AssignmentService assignmentsProvider) {
    requestedDocsFragment.assignmentsProvider = assignmentsProvider;
  }

  /**
   * The CustomStringProvider is stored in cRes.
   */
  public static void setFile(
      RequestedDocsFragment requestedDocsFragment, CustomStringProvider stringResources) {
    requestedDocsFragment.cRes = stringResources;
  }

  /**
   * Stores a LoanAppsRepository in loanAppsRepository.
   */
  public static void setLink(
      RequestedDocsFragment requestedDocsFragment, LoanAppsRepository appConfig) {
    requestedDocsFragment.loanAppsRepository = appConfig;
  }
}
