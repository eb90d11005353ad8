/*
 * Builds RequestRepository instances for a javax.inject dependency graph. The constructor and
 * create only store five providers, and nothing is resolved until get. get pulls one value from
 * each provider and passes them to provide, which calls the RequestRepository constructor in a
 * fixed order: item cache, DAO, service clients, session storage, analytics tracker.
 */
package com.ralmetia.customform.cache;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.cache.ItemCache;

public final class CustomFormRequestDaoFactory implements javax.inject.Provider<RequestRepository> {
  private final javax.inject.Provider<ItemCache> appServicesProvider;

  private final javax.inject.Provider<CustomFormRequestDao> requestDaoProvider;

  private final javax.inject.Provider<ServiceClients> apiProvider;

  private final javax.inject.Provider<SessionStorage> sessionProvider;

  /**
   * Supplies the AnalyticsTracker passed as RequestRepository's last constructor argument.
   */
  private final javax.inject.Provider<AnalyticsTracker> clockProvider;

  public CustomFormRequestDaoFactory(javax.inject.Provider<ItemCache> appServicesProvider,
      javax.inject.Provider<CustomFormRequestDao> requestDaoProvider, javax.inject.Provider<ServiceClients> apiProvider,
      javax.inject.Provider<SessionStorage> sessionProvider, javax.inject.Provider<AnalyticsTracker> clockProvider) {
    this.appServicesProvider = appServicesProvider;
    this.requestDaoProvider = requestDaoProvider;
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
    this.clockProvider = clockProvider;
  }

  public static CustomFormRequestDaoFactory create(javax.inject.Provider<ItemCache> appServicesProvider,
      javax.inject.Provider<CustomFormRequestDao> requestDaoProvider, javax.inject.Provider<ServiceClients> apiProvider,
      javax.inject.Provider<SessionStorage> sessionProvider, javax.inject.Provider<AnalyticsTracker> clockProvider) {
    return new CustomFormRequestDaoFactory(appServicesProvider, requestDaoProvider, apiProvider, sessionProvider, clockProvider);
  }

  /**
   * Static, so a caller with ready instances can build a repository without providers; each call
   * returns a new RequestRepository.
   */
  public static RequestRepository provide(ItemCache appServices, CustomFormRequestDao requestDao,
      ServiceClients api, SessionStorage session, AnalyticsTracker clock) {
    return new RequestRepository(appServices, requestDao, api, session, clock);
  }

  @Override
  public RequestRepository get() {
    // Each call asks every provider for a value and builds a fresh RequestRepository; this class
    // keeps no instance between calls.
    return provide(appServicesProvider.get(), requestDaoProvider.get(), apiProvider.get(), sessionProvider.get(), clockProvider.get());
  }
}
