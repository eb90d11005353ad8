/*
 * Builds LoanService objects from six collaborators: the application, custom strings, service
 * clients, LoanRepository2, an analytics tracker and user permissions. The providers sit in final
 * fields and are resolved only when get() runs, in constructor parameter order, then passed
 * positionally through newInstance() to the LoanService constructor. The result fits wherever a
 * Provider<LoanService> is wanted, such as CompositeFactory for Updater, and it is the type
 * LoanMembersInjector.setLoanListener writes into a view model.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.loans.client.data.LoanRepository2;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ListenerFactory implements Provider<LoanService> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<CustomStringProvider> customStringsProvider;

  private final Provider<ServiceClients> serviceClientsProvider;

  private final Provider<LoanRepository2> loanRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<UserPermissions> userPermissionsProvider;

  public ListenerFactory(Provider<GlobalApplication> applicationProvider,
      Provider<CustomStringProvider> customStringsProvider,
      Provider<ServiceClients> serviceClientsProvider,
      Provider<LoanRepository2> loanRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<UserPermissions> userPermissionsProvider) {
    this.applicationProvider = applicationProvider;
    this.customStringsProvider = customStringsProvider;
    this.serviceClientsProvider = serviceClientsProvider;
    this.loanRepositoryProvider = loanRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.userPermissionsProvider = userPermissionsProvider;
  }

  @Override
  public LoanService get() {
    // Every call resolves all six providers and constructs a new LoanService; an exception from
    // any provider propagates and nothing is returned.
    return newInstance(applicationProvider.get(), customStringsProvider.get(), serviceClientsProvider.get(), loanRepositoryProvider.get(), analyticsTrackerProvider.get(), userPermissionsProvider.get());
  }

  public static ListenerFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<CustomStringProvider> customStringsProvider,
      Provider<ServiceClients> serviceClientsProvider,
      Provider<LoanRepository2> loanRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<UserPermissions> userPermissionsProvider) {
    return new ListenerFactory(applicationProvider, customStringsProvider, serviceClientsProvider, loanRepositoryProvider, analyticsTrackerProvider, userPermissionsProvider);
  }

  // Keep the parameter order aligned with LoanService's constructor, since the arguments pass
  // through by position.
  public static LoanService newInstance(GlobalApplication application,
      CustomStringProvider customStrings, ServiceClients serviceClients,
      LoanRepository2 loanRepository, AnalyticsTracker analyticsTracker,
      UserPermissions userPermissions) {
    return new LoanService(application, customStrings, serviceClients, loanRepository, analyticsTracker, userPermissions);
  }
}
