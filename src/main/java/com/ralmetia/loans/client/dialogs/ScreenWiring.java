/*
 * Writes nine collaborators into fields of a LoanBottomSheet, one static setter per field, each a
 * single assignment. Several setter names do not describe the field they fill, so check the
 * parameter type and the assigned field before editing. The setters share no state and impose no
 * order, and repeating a call replaces the earlier value.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.EnvironmentManager;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanService;

public final class ScreenWiring {
  public static void setHost(LoanBottomSheet loanBottomSheet, GlobalApplication app) {
    loanBottomSheet.app = app;
  }

  /**
   * Stores the CustomStringProvider in cRes; no session object is involved.
   */
  public static void setSession(LoanBottomSheet loanBottomSheet, CustomStringProvider cRes) {
    loanBottomSheet.cRes = cRes;
  }

  /**
   * Stores the EnvironmentManager in envCache.
   */
  public static void setCredentials(
      LoanBottomSheet loanBottomSheet, EnvironmentManager envCache) {
    loanBottomSheet.envCache = envCache;
  }

  /**
   * Writes the LoanService to loanUtils.
   */
  public static void setState(LoanBottomSheet loanBottomSheet, LoanService loanUtils) {
    loanBottomSheet.loanUtils = loanUtils;
  }

  /**
   * Writes the AnalyticsTracker to logUtils.
   */
  public static void setMetadata(
      LoanBottomSheet loanBottomSheet, AnalyticsTracker logUtils) {
    loanBottomSheet.logUtils = logUtils;
  }

  public static void setDataStore(LoanBottomSheet loanBottomSheet, SettingsStore prefs) {
    loanBottomSheet.prefs = prefs;
  }

  public static void setTokens(
      LoanBottomSheet loanBottomSheet, SessionStorage sessionStorage) {
    loanBottomSheet.sessionStorage = sessionStorage;
  }

  /**
   * Stores ServiceClients in snServiceProvider, not a request body.
   */
  public static void setRequestBody(
      LoanBottomSheet loanBottomSheet, ServiceClients serviceClients) {
    loanBottomSheet.snServiceProvider = serviceClients;
  }

  public static void setSecurity(
      LoanBottomSheet loanBottomSheet, UserPermissions userPermissions) {
    loanBottomSheet.userPermissions = userPermissions;
  }
}
