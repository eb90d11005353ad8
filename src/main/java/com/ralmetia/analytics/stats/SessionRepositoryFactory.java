/*
 * Builds an AnalyticsTracker for dependency injection from seven dependencies: the application, a
 * FirebaseAnalytics instance, session storage, user permissions, the settings store, a
 * StatsRepository and an EnvironmentManager. get draws one value from each provider and passes
 * them to the static provide, which calls the AnalyticsTracker constructor, so each get returns a
 * fresh tracker. StatsRepository is the type AppConfigFactory supplies, and AnalyticsTracker is
 * one of the inputs ServiceFactory takes to build a StatsReporter.
 */
package com.ralmetia.analytics.stats;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.EnvironmentManager;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.core.data.SettingsStore;

public final class SessionRepositoryFactory implements javax.inject.Provider {
  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  private final javax.inject.Provider<FirebaseAnalytics> analyticsProvider;

  private final javax.inject.Provider<SessionStorage> sessionManagerProvider;

  private final javax.inject.Provider<UserPermissions> preferencesProvider;

  private final javax.inject.Provider<SettingsStore> repositoryProvider;

  private final javax.inject.Provider<StatsRepository> configProvider;

  private final javax.inject.Provider<EnvironmentManager> tokenStoreProvider;

  /**
   * All seven dependency types differ, so an argument put in the wrong position here, in get or in
   * provide fails to compile rather than silently wiring the wrong object.
   */
  public SessionRepositoryFactory(javax.inject.Provider<GlobalApplication> applicationProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<SessionStorage> sessionManagerProvider,
      javax.inject.Provider<UserPermissions> preferencesProvider,
      javax.inject.Provider<SettingsStore> repositoryProvider,
      javax.inject.Provider<StatsRepository> configProvider,
      javax.inject.Provider<EnvironmentManager> tokenStoreProvider) {
    this.applicationProvider = applicationProvider;
    this.analyticsProvider = analyticsProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // The seven providers are asked left to right in field order; a failure in any one ends the
    // call before the tracker exists and leaves the later providers unasked.
    return provide(applicationProvider.get(), analyticsProvider.get(), sessionManagerProvider.get(), preferencesProvider.get(), repositoryProvider.get(), configProvider.get(), tokenStoreProvider.get());
  }

  public static SessionRepositoryFactory create(javax.inject.Provider<GlobalApplication> applicationProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<SessionStorage> sessionManagerProvider,
      javax.inject.Provider<UserPermissions> preferencesProvider,
      javax.inject.Provider<SettingsStore> repositoryProvider,
      javax.inject.Provider<StatsRepository> configProvider,
      javax.inject.Provider<EnvironmentManager> tokenStoreProvider) {
    return new SessionRepositoryFactory(applicationProvider, analyticsProvider, sessionManagerProvider, preferencesProvider, repositoryProvider, configProvider, tokenStoreProvider);
  }

  /**
   * Callable without a factory instance by anyone who already holds all seven values; unlike the
   * module-backed factories it adds no null check of its own.
   */
  public static AnalyticsTracker provide(GlobalApplication application,
      FirebaseAnalytics analytics, SessionStorage sessionManager, UserPermissions preferences,
      SettingsStore repository, StatsRepository config, EnvironmentManager tokenStore) {
    return new AnalyticsTracker(application, analytics, sessionManager, preferences, repository, config, tokenStore);
  }
}
