package com.ralmetia.analytics.stats;

import com.ralmetia.GlobalApplication;

/**
 * Supplies a StatsRepository built from the application alone.
 */
public final class AppConfigFactory implements j3.a.a {
  private final j3.a.a<GlobalApplication> applicationProvider;

  public AppConfigFactory(j3.a.a<GlobalApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  /**
   * Builds a new StatsRepository on each call.
   */
  @Override
  public StatsRepository get() {
    return provide(applicationProvider.get());
  }

  public static AppConfigFactory create(j3.a.a<GlobalApplication> applicationProvider) {
    return new AppConfigFactory(applicationProvider);
  }

  public static StatsRepository provide(GlobalApplication application) {
    return new StatsRepository(application);
  }
}
