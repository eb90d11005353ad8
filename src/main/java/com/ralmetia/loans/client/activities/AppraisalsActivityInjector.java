/*
 * Stores a LoanService and a SettingsStore into an AppraisalsActivity's loanUtils and dataSource
 * fields, one static setter each, writing the reference as given.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanService;

public final class AppraisalsActivityInjector {
  public static void injectAppraisalsViewModel(AppraisalsActivity instance, LoanService loanService) {
    instance.loanUtils = loanService;
  }

  public static void injectAppraisalsDataStore(AppraisalsActivity instance,
      SettingsStore settingsStore) {
    instance.dataSource = settingsStore;
  }
}
