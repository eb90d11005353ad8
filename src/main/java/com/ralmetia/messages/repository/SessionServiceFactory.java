/*
 * Builds a PushTokenRepository from the session storage, the service clients and the analytics
 * tracker. get() resolves the three providers in that order and passes the results to provide,
 * which constructs a new repository on each call.
 */
package com.ralmetia.messages.repository;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.analytics.stats.AnalyticsTracker;

public final class SessionServiceFactory implements javax.inject.Provider<PushTokenRepository> {
  private final javax.inject.Provider<SessionStorage> sessionProvider;

  private final javax.inject.Provider<ServiceClients> apiProvider;

  private final javax.inject.Provider<AnalyticsTracker> pricingProvider;

  /**
   * Stores the providers without resolving or null-checking them, so a null provider fails only
   * when get() runs.
   */
  public SessionServiceFactory(javax.inject.Provider<SessionStorage> sessionProvider,
      javax.inject.Provider<ServiceClients> apiProvider, javax.inject.Provider<AnalyticsTracker> pricingProvider) {
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
    this.pricingProvider = pricingProvider;
  }

  @Override
  public PushTokenRepository get() {
    return provide(sessionProvider.get(), apiProvider.get(), pricingProvider.get());
  }

  public static SessionServiceFactory create(javax.inject.Provider<SessionStorage> sessionProvider,
      javax.inject.Provider<ServiceClients> apiProvider, javax.inject.Provider<AnalyticsTracker> pricingProvider) {
    return new SessionServiceFactory(sessionProvider, apiProvider, pricingProvider);
  }

  /**
   * Takes the resolved objects in the same order as the providers, and the PushTokenRepository
   * constructor receives them unchanged.
   */
  public static PushTokenRepository provide(SessionStorage session, ServiceClients api,
      AnalyticsTracker pricing) {
    return new PushTokenRepository(session, api, pricing);
  }
}
