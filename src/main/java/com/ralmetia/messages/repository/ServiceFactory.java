package com.ralmetia.messages.repository;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.messages.data.MessagesDao;

/**
 * Builds a new MessagesRepository on every get(); nothing here caches the result, so any sharing
 * has to come from the provider that hands out this factory.
 */
public final class ServiceFactory implements j3.a.a<MessagesRepository> {
  private final j3.a.a<GlobalApplication> applicationProvider;

  private final j3.a.a<ServiceClients> apiProvider;

  private final j3.a.a<SessionStorage> sessionProvider;

  private final j3.a.a<MessagesDao> messagesProvider;

  private final j3.a.a<SettingsStore> coreDataProvider;

  private final j3.a.a<AnalyticsTracker> pricingProvider;

  public ServiceFactory(j3.a.a<GlobalApplication> applicationProvider,
      j3.a.a<ServiceClients> apiProvider, j3.a.a<SessionStorage> sessionProvider,
      j3.a.a<MessagesDao> messagesProvider, j3.a.a<SettingsStore> coreDataProvider,
      j3.a.a<AnalyticsTracker> pricingProvider) {
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
    this.messagesProvider = messagesProvider;
    this.coreDataProvider = coreDataProvider;
    this.pricingProvider = pricingProvider;
  }

  @Override
  public MessagesRepository get() {
    // Each dependency provider is resolved at call time, so every get() sees whatever those
    // providers return at that moment.
    return provide(applicationProvider.get(), apiProvider.get(), sessionProvider.get(), messagesProvider.get(), coreDataProvider.get(), pricingProvider.get());
  }

  public static ServiceFactory create(j3.a.a<GlobalApplication> applicationProvider,
      j3.a.a<ServiceClients> apiProvider, j3.a.a<SessionStorage> sessionProvider,
      j3.a.a<MessagesDao> messagesProvider, j3.a.a<SettingsStore> coreDataProvider,
      j3.a.a<AnalyticsTracker> pricingProvider) {
    return new ServiceFactory(applicationProvider, apiProvider, sessionProvider, messagesProvider, coreDataProvider, pricingProvider);
  }

  /**
   * Static entry point so callers that already hold the six dependencies can build the repository
   * without a factory; argument order must match the constructor.
   */
  public static MessagesRepository provide(GlobalApplication application, ServiceClients api,
      SessionStorage session, MessagesDao messages, SettingsStore coreData,
      AnalyticsTracker pricing) {
    return new MessagesRepository(application, api, session, messages, coreData, pricing);
  }
}
