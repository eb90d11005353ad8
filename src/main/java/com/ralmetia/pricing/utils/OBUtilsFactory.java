/*
 * Builds an OBUtils in two steps: first constructor injection of the service clients through
 * provide, then field injection of the settings store through OBUtilsInjector.
 */
package com.ralmetia.pricing.utils;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;

public final class OBUtilsFactory implements javax.inject.Provider<OBUtils> {
  private final javax.inject.Provider<ServiceClients> apiProvider;

  private final javax.inject.Provider<SettingsStore> coreDataProvider;

  public OBUtilsFactory(javax.inject.Provider<ServiceClients> apiProvider,
      javax.inject.Provider<SettingsStore> coreDataProvider) {
    this.apiProvider = apiProvider;
    this.coreDataProvider = coreDataProvider;
  }

  @Override
  public OBUtils get() {
    // provide passes only the service clients, so the settings store reaches the object only
    // through the injector call below. The service clients provider is therefore asked first.
    OBUtils instance = provide(apiProvider.get());
    OBUtilsInjector.injectCoreData(instance, coreDataProvider.get());
    return instance;
  }

  public static OBUtilsFactory create(javax.inject.Provider<ServiceClients> apiProvider,
      javax.inject.Provider<SettingsStore> coreDataProvider) {
    return new OBUtilsFactory(apiProvider, coreDataProvider);
  }

  public static OBUtils provide(ServiceClients api) {
    return new OBUtils(api);
  }
}
