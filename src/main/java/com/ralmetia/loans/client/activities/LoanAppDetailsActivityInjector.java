package com.ralmetia.loans.client.activities;

import com.ralmetia.auth.utils.AuthHelper;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;

/**
 * Static setters for LoanAppDetailsActivity. The authUtils field takes an AuthHelper, and each
 * value replaces any earlier one.
 */
public final class LoanAppDetailsActivityInjector {
  public static void injectAuthSettings(LoanAppDetailsActivity instance,
      AuthHelper authHelper) {
    instance.authUtils = authHelper;
  }

  public static void injectDataStore(LoanAppDetailsActivity instance,
      SettingsStore settingsStore) {
    instance.coreData = settingsStore;
  }

  public static void injectLoanAppRepository(LoanAppDetailsActivity instance,
      LoanAppsRepository loanAppRepository) {
    // The repository is assigned unchanged, and a null leaves the field null.
    instance.repo = loanAppRepository;
  }
}
