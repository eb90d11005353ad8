/*
 * Builds an int array once, at class load, that turns an ActionType constant into a small case
 * number so a switch can branch on it.
 */
package com.ralmetia.activityFeed.controllers;

import com.ralmetia.activityFeed.models.ActionType;

// Ordinal lookup table used by switches over ActionType.
public final class ActivityFeedEventSwitchMap {
  /**
   * Sized from ActionType.values(), so every ordinal is a valid index; slots not set below stay 0,
   * which matches no case in the switch.
   */
  public static final int[] $SwitchMap$com$ralmetia$activityfeed$models$ActionType =
      new int[ActionType.values().length];

  static {
    // Case numbers run 1 to 12 in the order listed, for example PRICING maps to 2, and any switch
    // reading this table must use the same numbers.
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.SHARE_APP.ordinal()] = 1;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.PRICING.ordinal()] = 2;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.LINK_CLICK.ordinal()] = 3;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.VIEW_DOCUMENT.ordinal()] = 4;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.HANDLE_DISCLOSURE_ASSIGNMENT.ordinal()] = 5;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.ORDER_CREDIT.ordinal()] = 6;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.REVIEW_USER_LOAN_APP.ordinal()] = 7;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.VIEW_LOAN_OPTIONS.ordinal()] = 8;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.VIEW_APP_USER.ordinal()] = 9;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.VIEW_APPRAISAL.ordinal()] = 10;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.VIEW_VOA_REPORT.ordinal()] = 11;
    $SwitchMap$com$ralmetia$activityfeed$models$ActionType[ActionType.SHOW_MESSAGE.ordinal()] = 12;
  }
}
