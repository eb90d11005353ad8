/*
 * Static setters that fill four dependency fields of an
 * ActivityFeedDisclosureAssignmentBottomSheet; each method is a plain field write with no checks
 * and no required order.
 */
package com.ralmetia.activityFeed.controllers;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.loans.client.util.AssignmentService;
import com.ralmetia.scanner.utils.ScannerUtils;

public final class ActivityFeedFragmentAccessors {
  /**
   * Each setter overwrites its field, so calling one twice keeps only the last argument.
   */
  public static void injectAssignmentsProvider(
      ActivityFeedDisclosureAssignmentBottomSheet activityFeedDisclosureAssignmentBottomSheet,
      AssignmentService assignmentsProvider) {
    activityFeedDisclosureAssignmentBottomSheet.assignmentsProvider = assignmentsProvider;
  }

  public static void injectLogUtils(
      ActivityFeedDisclosureAssignmentBottomSheet activityFeedDisclosureAssignmentBottomSheet,
      AnalyticsTracker logUtils) {
    // An AnalyticsTracker goes into the field named logUtils.
    activityFeedDisclosureAssignmentBottomSheet.logUtils = logUtils;
  }

  public static void injectScannerUtils(
      ActivityFeedDisclosureAssignmentBottomSheet activityFeedDisclosureAssignmentBottomSheet,
      ScannerUtils scannerUtils) {
    activityFeedDisclosureAssignmentBottomSheet.scannerUtils = scannerUtils;
  }

  public static void injectAuthUtils(
      ActivityFeedDisclosureAssignmentBottomSheet activityFeedDisclosureAssignmentBottomSheet,
      UserPermissions userPermissions) {
    // The UserPermissions argument is stored in authUtils, a name that does not match the type.
    activityFeedDisclosureAssignmentBottomSheet.authUtils = userPermissions;
  }
}
