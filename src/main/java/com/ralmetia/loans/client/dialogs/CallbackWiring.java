/*
 * Assigns an analytics tracker and a ServiceClients instance into fields of a
 * MilestoneContactDialog. There is one setter per field, with no checks and no ordering between
 * them.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;

public final class CallbackWiring {
  /**
   * Stores an AnalyticsTracker in analyticsTracker.
   */
  public static void setCode(
      MilestoneContactDialog milestoneContactDialog, AnalyticsTracker analyticsTracker) {
    milestoneContactDialog.analyticsTracker = analyticsTracker;
  }

  public static void setStatus(
      MilestoneContactDialog milestoneContactDialog, ServiceClients snServiceProvider) {
    milestoneContactDialog.snServiceProvider = snServiceProvider;
  }
}
