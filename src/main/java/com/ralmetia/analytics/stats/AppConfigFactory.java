/*
 * Supplies a StatsRepository for dependency injection by taking the application from its provider
 * and passing it to the StatsRepository constructor, so each get call builds a new repository.
 */
package com.ralmetia.analytics.stats;

import com.ralmetia.GlobalApplication;

public final class AppConfigFactory implements javax.inject.Provider {
  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  public AppConfigFactory(javax.inject.Provider<GlobalApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public StatsRepository get() {
    // The application provider is asked again on every call, so whether the same application comes
    // back depends on that provider.
    return provide(applicationProvider.get());
  }

  public static AppConfigFactory create(javax.inject.Provider<GlobalApplication> applicationProvider) {
    return new AppConfigFactory(applicationProvider);
  }

  public static StatsRepository provide(GlobalApplication application) {
    return new StatsRepository(application);
  }
}
