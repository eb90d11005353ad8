/*
 * Fills seven separate fields of an InjectableTarget, one per static setter, by plain reference
 * assignment. No two setters touch the same field, so call order does not matter. Calling one
 * setter twice keeps only the last value, and arguments are not checked for null.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.data.LoansMetaStore;
import com.ralmetia.loans.client.util.LoanFilterRepository;
import com.ralmetia.loans.client.util.LoanFilterStore;
import com.ralmetia.loans.client.util.LoanService;

public final class InjectableTargetInjector {
  public static void injectLoanAppRepository(InjectableTarget instance,
      LoanAppsRepository loanStorage) {
    instance.loanStorage = loanStorage;
  }

  /**
   * The repository field takes a LoanFilterStore, while loanFiltersRepo below takes a
   * LoanFilterRepository; the two are set separately.
   */
  public static void injectRepository(InjectableTarget instance,
      LoanFilterStore loanFilterStore) {
    instance.repository = loanFilterStore;
  }

  public static void injectLoanFiltersRepo(InjectableTarget instance,
      LoanFilterRepository loanFiltersRepo) {
    instance.loanFiltersRepo = loanFiltersRepo;
  }

  public static void injectViewModel(InjectableTarget instance,
      LoanService loanService) {
    instance.loanService = loanService;
  }

  /**
   * loansMetaStore is filled by the method named injectLoanTracker.
   */
  public static void injectLoanTracker(InjectableTarget instance,
      LoansMetaStore loansMetaStore) {
    instance.loansMetaStore = loansMetaStore;
  }

  public static void injectDataStore(InjectableTarget instance, SettingsStore dataStore) {
    instance.dataStore = dataStore;
  }

  /**
   * The ProfileLoader is stored in profileLoader.
   */
  public static void injectLoanCache(InjectableTarget instance, ProfileLoader profileLoader) {
    instance.profileLoader = profileLoader;
  }
}
