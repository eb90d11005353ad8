/*
 * Creates a LoanFilterSorter whose only dependency is an AnalyticsTracker, fetched from its
 * provider when get() runs.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.analytics.stats.AnalyticsTracker;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreferencesFactory implements Provider<LoanFilterSorter> {
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public PreferencesFactory(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public LoanFilterSorter get() {
    // Each call yields a new sorter; which tracker it receives depends on
    // analyticsTrackerProvider.
    return newInstance(analyticsTrackerProvider.get());
  }

  public static PreferencesFactory create(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new PreferencesFactory(analyticsTrackerProvider);
  }

  public static LoanFilterSorter newInstance(AnalyticsTracker analyticsTracker) {
    return new LoanFilterSorter(analyticsTracker);
  }
}
