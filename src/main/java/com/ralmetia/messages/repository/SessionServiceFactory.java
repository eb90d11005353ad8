package com.ralmetia.messages.repository;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.analytics.stats.AnalyticsTracker;

/**
 * Builds a new PushTokenRepository on every get() from session storage, the service clients and
 * the analytics tracker.
 */
public final class SessionServiceFactory implements j3.a.a<PushTokenRepository> {
  private final j3.a.a<SessionStorage> sessionProvider;

  private final j3.a.a<ServiceClients> apiProvider;

  private final j3.a.a<AnalyticsTracker> pricingProvider;

  public SessionServiceFactory(j3.a.a<SessionStorage> sessionProvider,
      j3.a.a<ServiceClients> apiProvider, j3.a.a<AnalyticsTracker> pricingProvider) {
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
    this.pricingProvider = pricingProvider;
  }

  @Override
  public PushTokenRepository get() {
    return provide(sessionProvider.get(), apiProvider.get(), pricingProvider.get());
  }

  public static SessionServiceFactory create(j3.a.a<SessionStorage> sessionProvider,
      j3.a.a<ServiceClients> apiProvider, j3.a.a<AnalyticsTracker> pricingProvider) {
    return new SessionServiceFactory(sessionProvider, apiProvider, pricingProvider);
  }

  /**
   * Argument order here is session, api, tracker and must stay aligned with get() and the
   * PushTokenRepository constructor.
   */
  public static PushTokenRepository provide(SessionStorage session, ServiceClients api,
      AnalyticsTracker pricing) {
    return new PushTokenRepository(session, api, pricing);
  }
}
