/*
 * Writes a LoanService and a SettingsStore into an OBActivity's fields by plain assignment, and
 * each method sets one field independently.
 */
package com.ralmetia.pricing.controllers;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanService;

public final class OBActivityInjector {
  public static void injectLoanClient(OBActivity instance, LoanService loanUtils) {
    instance.loanUtils = loanUtils;
  }

  public static void injectCoreData(OBActivity instance, SettingsStore prefs) {
    instance.prefs = prefs;
  }
}
