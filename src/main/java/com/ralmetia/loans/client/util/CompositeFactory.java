/*
 * Assembles an Updater from thirteen collaborators, each reached through its own javax.inject
 * Provider held in a final field. get() resolves all thirteen in constructor parameter order and
 * passes them positionally through newInstance() to Updater's constructor. Because matching is by
 * position, any change to Updater's constructor must be mirrored in the fields, the constructor,
 * get(), create() and newInstance(), all in the same order.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.nav.ConfigSyncManager;
import com.ralmetia.contact.sharing.LinksRepository;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.messages.repository.MessagesRepository;
import com.ralmetia.scanner.utils.RecommendationRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CompositeFactory implements Provider<Updater> {
  // Every provider field is set once in the constructor and is not read until get() runs.
  private final Provider<ProfileLoader> profileLoaderProvider;

  private final Provider<UserPermissions> userPermissionsProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  // ListenerFactory in this package is a Provider that builds LoanService and can be passed here.
  private final Provider<LoanService> loanServiceProvider;

  private final Provider<LoanAppsRepository> loanAppsRepositoryProvider;

  // DataFactory in this package is a Provider that builds CountyLimitRepository and can be passed
  // here.
  private final Provider<CountyLimitRepository> countyLimitRepositoryProvider;

  private final Provider<LinksRepository> linksRepositoryProvider;

  private final Provider<RecommendationRepository> recommendationRepositoryProvider;

  private final Provider<CustomStringProvider> customStringsProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  // ScannerFactory in this package is a Provider that builds AssignmentService and can be passed
  // here.
  private final Provider<AssignmentService> assignmentServiceProvider;

  private final Provider<ConfigSyncManager> configSyncManagerProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public CompositeFactory(Provider<ProfileLoader> profileLoaderProvider,
      Provider<UserPermissions> userPermissionsProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<LoanService> loanServiceProvider,
      Provider<LoanAppsRepository> loanAppsRepositoryProvider,
      Provider<CountyLimitRepository> countyLimitRepositoryProvider,
      Provider<LinksRepository> linksRepositoryProvider,
      Provider<RecommendationRepository> recommendationRepositoryProvider,
      Provider<CustomStringProvider> customStringsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<AssignmentService> assignmentServiceProvider,
      Provider<ConfigSyncManager> configSyncManagerProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    this.profileLoaderProvider = profileLoaderProvider;
    this.userPermissionsProvider = userPermissionsProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.loanServiceProvider = loanServiceProvider;
    this.loanAppsRepositoryProvider = loanAppsRepositoryProvider;
    this.countyLimitRepositoryProvider = countyLimitRepositoryProvider;
    this.linksRepositoryProvider = linksRepositoryProvider;
    this.recommendationRepositoryProvider = recommendationRepositoryProvider;
    this.customStringsProvider = customStringsProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.assignmentServiceProvider = assignmentServiceProvider;
    this.configSyncManagerProvider = configSyncManagerProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  @Override
  public Updater get() {
    // Resolves each provider once per call; if any provider throws, no Updater is built. Each call
    // constructs a new Updater, though its collaborators may be shared objects if their providers
    // return the same instance.
    return newInstance(profileLoaderProvider.get(), userPermissionsProvider.get(), analyticsTrackerProvider.get(), loanServiceProvider.get(), loanAppsRepositoryProvider.get(), countyLimitRepositoryProvider.get(), linksRepositoryProvider.get(), recommendationRepositoryProvider.get(), customStringsProvider.get(), messagesRepositoryProvider.get(), assignmentServiceProvider.get(), configSyncManagerProvider.get(), settingsStoreProvider.get());
  }

  // Does the same as calling the constructor with the same thirteen providers.
  public static CompositeFactory create(Provider<ProfileLoader> profileLoaderProvider,
      Provider<UserPermissions> userPermissionsProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<LoanService> loanServiceProvider,
      Provider<LoanAppsRepository> loanAppsRepositoryProvider,
      Provider<CountyLimitRepository> countyLimitRepositoryProvider,
      Provider<LinksRepository> linksRepositoryProvider,
      Provider<RecommendationRepository> recommendationRepositoryProvider,
      Provider<CustomStringProvider> customStringsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<AssignmentService> assignmentServiceProvider,
      Provider<ConfigSyncManager> configSyncManagerProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    return new CompositeFactory(profileLoaderProvider, userPermissionsProvider, analyticsTrackerProvider, loanServiceProvider, loanAppsRepositoryProvider, countyLimitRepositoryProvider, linksRepositoryProvider, recommendationRepositoryProvider, customStringsProvider, messagesRepositoryProvider, assignmentServiceProvider, configSyncManagerProvider, settingsStoreProvider);
  }

  // Builds an Updater from already resolved objects, bypassing the providers; get() delegates here
  // so both paths construct Updater the same way.
  public static Updater newInstance(ProfileLoader profileLoader, UserPermissions userPermissions,
      AnalyticsTracker analyticsTracker, LoanService loanService,
      LoanAppsRepository loanAppsRepository, CountyLimitRepository countyLimitRepository,
      LinksRepository linksRepository, RecommendationRepository recommendationRepository,
      CustomStringProvider customStrings, MessagesRepository messagesRepository,
      AssignmentService assignmentService, ConfigSyncManager configSyncManager,
      SettingsStore settingsStore) {
    return new Updater(profileLoader, userPermissions, analyticsTracker, loanService, loanAppsRepository, countyLimitRepository, linksRepository, recommendationRepository, customStrings, messagesRepository, assignmentService, configSyncManager, settingsStore);
  }
}
