/*
 * Two static setters wire a VOAViewerActivity by direct field assignment. The fields differ, so
 * either may run first, and a later call replaces the earlier reference.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanOrderService;

/**
 * Static setters for VOAViewerActivity. The voaUtils field takes a LoanOrderService.
 */
public final class VOAViewerActivityInjector {
  /**
   * The SettingsStore is kept in dataStore.
   */
  public static void injectDataStore(VOAViewerActivity instance,
      SettingsStore dataStore) {
    instance.dataStore = dataStore;
  }

  public static void injectVoaViewModel(VOAViewerActivity instance,
      LoanOrderService loanOrderService) {
    instance.voaUtils = loanOrderService;
  }
}
