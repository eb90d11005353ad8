/*
 * Four static setters wire a LoanListActivity, each storing its argument in a separate field by
 * direct assignment. They may be called in any order, and a repeated call overwrites the previous
 * reference.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanService;

public final class LoanListActivityInjector {
  public static void injectLoanAppRepository(LoanListActivity instance,
      LoanAppsRepository loanAppRepository) {
    instance.loanAppsRepo = loanAppRepository;
  }

  /**
   * The LoanService is kept in loanUtils.
   */
  public static void injectViewModel(LoanListActivity instance,
      LoanService loanService) {
    instance.loanUtils = loanService;
  }

  public static void injectDataStore(LoanListActivity instance,
      SettingsStore settingsStore) {
    instance.settingsStore = settingsStore;
  }

  public static void injectLoanCache(LoanListActivity instance, ProfileLoader profileLoader) {
    // The profileProvider field takes a ProfileLoader; no copy or check is made.
    instance.profileProvider = profileLoader;
  }
}
