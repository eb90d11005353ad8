package com.ralmetia.analytics.stats;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.api.client.ServiceClients;

/**
 * Supplies a StatsReporter. The provider names differ from their types: sessionProvider yields an
 * AnalyticsTracker and configProvider a StatsRepository.
 */
public final class ServiceFactory implements j3.a.a {
  private final j3.a.a<StatsRepository> configProvider;

  private final j3.a.a<AnalyticsTracker> sessionProvider;

  private final j3.a.a<SettingsStore> repositoryProvider;

  private final j3.a.a<ServiceClients> clientProvider;

  public ServiceFactory(j3.a.a<StatsRepository> configProvider,
      j3.a.a<AnalyticsTracker> sessionProvider, j3.a.a<SettingsStore> repositoryProvider,
      j3.a.a<ServiceClients> clientProvider) {
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
    this.clientProvider = clientProvider;
  }

  /**
   * Resolves all four providers and constructs a new StatsReporter on every call. No instance is
   * reused between calls.
   */
  @Override
  public StatsReporter get() {
    return provide(configProvider.get(), sessionProvider.get(), repositoryProvider.get(), clientProvider.get());
  }

  public static ServiceFactory create(j3.a.a<StatsRepository> configProvider,
      j3.a.a<AnalyticsTracker> sessionProvider, j3.a.a<SettingsStore> repositoryProvider,
      j3.a.a<ServiceClients> clientProvider) {
    return new ServiceFactory(configProvider, sessionProvider, repositoryProvider, clientProvider);
  }

  /**
   * Order must match the StatsReporter constructor: config, session, repository, client.
   */
  public static StatsReporter provide(StatsRepository config, AnalyticsTracker session,
      SettingsStore repository, ServiceClients client) {
    return new StatsReporter(config, session, repository, client);
  }
}
