/*
 * Assembles ContactSharer objects from six dependencies: the GlobalApplication, a ServiceClients,
 * a ProfileLoader, an AnalyticsTracker, a LinksRepository and a RequestCache. The six providers
 * are captured at construction and nothing is resolved until get() runs, which passes one value
 * from each to newInstance. The static create and newInstance serve callers holding providers or
 * ready values.
 */
package com.ralmetia.contact.sharing;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.cache.RequestCache;
import javax.inject.Provider;

public final class AppServicesFactory implements Provider<ContactSharer> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<ServiceClients> apiClientProvider;

  /**
   * This provider supplies the ProfileLoader passed on as userConfig, and the next two supply the
   * AnalyticsTracker and the LinksRepository.
   */
  private final Provider<ProfileLoader> configProvider;

  private final Provider<AnalyticsTracker> userStoreProvider;

  private final Provider<LinksRepository> syncManagerProvider;

  private final Provider<RequestCache> cacheManagerProvider;

  public AppServicesFactory(
      Provider<GlobalApplication> applicationProvider,
      Provider<ServiceClients> apiClientProvider,
      Provider<ProfileLoader> configProvider,
      Provider<AnalyticsTracker> userStoreProvider,
      Provider<LinksRepository> syncManagerProvider,
      Provider<RequestCache> cacheManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.apiClientProvider = apiClientProvider;
    this.configProvider = configProvider;
    this.userStoreProvider = userStoreProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static AppServicesFactory create(
      Provider<GlobalApplication> applicationProvider,
      Provider<ServiceClients> apiClientProvider,
      Provider<ProfileLoader> configProvider,
      Provider<AnalyticsTracker> userStoreProvider,
      Provider<LinksRepository> syncManagerProvider,
      Provider<RequestCache> cacheManagerProvider) {
    return new AppServicesFactory(
        applicationProvider,
        apiClientProvider,
        configProvider,
        userStoreProvider,
        syncManagerProvider,
        cacheManagerProvider);
  }

  /**
   * Arguments reach the ContactSharer constructor in the order received, so any change to this
   * parameter list must match that constructor.
   */
  public static ContactSharer newInstance(
      GlobalApplication application,
      ServiceClients apiClient,
      ProfileLoader userConfig,
      AnalyticsTracker sessionStore,
      LinksRepository syncManager,
      RequestCache cacheManager) {
    return new ContactSharer(application, apiClient, userConfig, sessionStore, syncManager, cacheManager);
  }

  @Override
  public ContactSharer get() {
    // Each provider is queried once per call, in declaration order, and a new ContactSharer
    // results each time; whether inputs are shared depends on what the providers return.
    return newInstance(
        applicationProvider.get(),
        apiClientProvider.get(),
        configProvider.get(),
        userStoreProvider.get(),
        syncManagerProvider.get(),
        cacheManagerProvider.get());
  }
}
