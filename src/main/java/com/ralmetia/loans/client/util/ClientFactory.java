/*
 * Builds AppShortcuts from an application, user permissions and an analytics tracker, each
 * supplied through a javax.inject Provider. The three providers are held in final fields and are
 * only asked for values when get() runs, so those dependencies are not resolved until an
 * AppShortcuts is needed. create() does the same as the constructor, and newInstance() skips the
 * providers for callers that already hold the three objects.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.analytics.stats.AnalyticsTracker;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClientFactory implements Provider<AppShortcuts> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<UserPermissions> userPermissionsProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ClientFactory(Provider<GlobalApplication> applicationProvider,
      Provider<UserPermissions> userPermissionsProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.applicationProvider = applicationProvider;
    this.userPermissionsProvider = userPermissionsProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public AppShortcuts get() {
    // Each call resolves every provider once, in parameter order, and constructs a new
    // AppShortcuts.
    return newInstance(applicationProvider.get(), userPermissionsProvider.get(), analyticsTrackerProvider.get());
  }

  public static ClientFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<UserPermissions> userPermissionsProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new ClientFactory(applicationProvider, userPermissionsProvider, analyticsTrackerProvider);
  }

  public static AppShortcuts newInstance(GlobalApplication application,
      UserPermissions userPermissions, AnalyticsTracker analyticsTracker) {
    return new AppShortcuts(application, userPermissions, analyticsTracker);
  }
}
