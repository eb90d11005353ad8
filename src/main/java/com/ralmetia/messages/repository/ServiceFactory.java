/*
 * Builds a MessagesRepository from six dependencies: the application, the service clients, the
 * session storage, the messages DAO, the settings store and the analytics tracker. The constructor
 * and create only store providers. get() resolves all six in parameter order and passes them to
 * provide, which calls the MessagesRepository constructor, so each get() yields a new repository.
 */
package com.ralmetia.messages.repository;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.messages.data.MessagesDao;

public final class ServiceFactory implements javax.inject.Provider<MessagesRepository> {
  /**
   * Providers rather than values are held, so each get() asks every provider again. Whether the
   * underlying objects are shared depends on the providers supplied.
   */
  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  private final javax.inject.Provider<ServiceClients> apiProvider;

  private final javax.inject.Provider<SessionStorage> sessionProvider;

  private final javax.inject.Provider<MessagesDao> messagesProvider;

  private final javax.inject.Provider<SettingsStore> coreDataProvider;

  private final javax.inject.Provider<AnalyticsTracker> pricingProvider;

  public ServiceFactory(javax.inject.Provider<GlobalApplication> applicationProvider,
      javax.inject.Provider<ServiceClients> apiProvider, javax.inject.Provider<SessionStorage> sessionProvider,
      javax.inject.Provider<MessagesDao> messagesProvider, javax.inject.Provider<SettingsStore> coreDataProvider,
      javax.inject.Provider<AnalyticsTracker> pricingProvider) {
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
    this.messagesProvider = messagesProvider;
    this.coreDataProvider = coreDataProvider;
    this.pricingProvider = pricingProvider;
  }

  @Override
  public MessagesRepository get() {
    // Arguments are evaluated left to right, so if any provider throws, the ones after it are not
    // called and no repository is built.
    return provide(applicationProvider.get(), apiProvider.get(), sessionProvider.get(), messagesProvider.get(), coreDataProvider.get(), pricingProvider.get());
  }

  public static ServiceFactory create(javax.inject.Provider<GlobalApplication> applicationProvider,
      javax.inject.Provider<ServiceClients> apiProvider, javax.inject.Provider<SessionStorage> sessionProvider,
      javax.inject.Provider<MessagesDao> messagesProvider, javax.inject.Provider<SettingsStore> coreDataProvider,
      javax.inject.Provider<AnalyticsTracker> pricingProvider) {
    return new ServiceFactory(applicationProvider, apiProvider, sessionProvider, messagesProvider, coreDataProvider, pricingProvider);
  }

  /**
   * Can be called without a factory instance when the six objects are already at hand. It adds no
   * checks of its own and hands them to the constructor unchanged.
   */
  public static MessagesRepository provide(GlobalApplication application, ServiceClients api,
      SessionStorage session, MessagesDao messages, SettingsStore coreData,
      AnalyticsTracker pricing) {
    return new MessagesRepository(application, api, session, messages, coreData, pricing);
  }
}
