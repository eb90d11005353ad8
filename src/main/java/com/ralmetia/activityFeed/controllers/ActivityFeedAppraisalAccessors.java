/*
 * Single static setter that stores a LoanService on an ActivityFeedAppraisalFragment, in the field
 * named loanUtils.
 */
package com.ralmetia.activityFeed.controllers;

import com.ralmetia.loans.client.util.LoanService;

public final class ActivityFeedAppraisalAccessors {
  public static void injectLoanService(ActivityFeedAppraisalFragment activityFeedAppraisalFragment,
      LoanService loanService) {
    activityFeedAppraisalFragment.loanUtils = loanService;
  }
}
