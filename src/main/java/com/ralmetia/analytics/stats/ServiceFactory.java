/*
 * Builds a StatsReporter for dependency injection from a StatsRepository, an AnalyticsTracker, a
 * SettingsStore and ServiceClients, each drawn from its own provider. get resolves all four and
 * hands them to the static provide, which calls the StatsReporter constructor, so every get yields
 * a new reporter. create is the static way to build the factory from the four providers.
 */
package com.ralmetia.analytics.stats;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.api.client.ServiceClients;

public final class ServiceFactory implements javax.inject.Provider {
  private final javax.inject.Provider<StatsRepository> configProvider;

  private final javax.inject.Provider<AnalyticsTracker> sessionProvider;

  private final javax.inject.Provider<SettingsStore> repositoryProvider;

  private final javax.inject.Provider<ServiceClients> clientProvider;

  public ServiceFactory(javax.inject.Provider<StatsRepository> configProvider,
      javax.inject.Provider<AnalyticsTracker> sessionProvider, javax.inject.Provider<SettingsStore> repositoryProvider,
      javax.inject.Provider<ServiceClients> clientProvider) {
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public StatsReporter get() {
    // Java evaluates these arguments left to right, so the providers are asked in constructor
    // order; if one throws, the later ones are never asked and no reporter is built.
    return provide(configProvider.get(), sessionProvider.get(), repositoryProvider.get(), clientProvider.get());
  }

  public static ServiceFactory create(javax.inject.Provider<StatsRepository> configProvider,
      javax.inject.Provider<AnalyticsTracker> sessionProvider, javax.inject.Provider<SettingsStore> repositoryProvider,
      javax.inject.Provider<ServiceClients> clientProvider) {
    return new ServiceFactory(configProvider, sessionProvider, repositoryProvider, clientProvider);
  }

  public static StatsReporter provide(StatsRepository config, AnalyticsTracker session,
      SettingsStore repository, ServiceClients client) {
    return new StatsReporter(config, session, repository, client);
  }
}
