package com.ralmetia.pricing.utils;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;

public final class OBUtilsFactory implements j3.a.a<OBUtils> {
  private final j3.a.a<ServiceClients> apiProvider;

  private final j3.a.a<SettingsStore> coreDataProvider;

  public OBUtilsFactory(j3.a.a<ServiceClients> apiProvider,
      j3.a.a<SettingsStore> coreDataProvider) {
    this.apiProvider = apiProvider;
    this.coreDataProvider = coreDataProvider;
  }

  @Override
  public OBUtils get() {
    // Two-phase construction: the constructor receives only the service clients, and settingsStore
    // is set afterwards, so it is null while the OBUtils constructor runs.
    OBUtils instance = provide(apiProvider.get());
    OBUtilsInjector.injectCoreData(instance, coreDataProvider.get());
    return instance;
  }

  public static OBUtilsFactory create(j3.a.a<ServiceClients> apiProvider,
      j3.a.a<SettingsStore> coreDataProvider) {
    return new OBUtilsFactory(apiProvider, coreDataProvider);
  }

  /**
   * Builds OBUtils without settings; callers using this directly must inject settingsStore
   * themselves.
   */
  public static OBUtils provide(ServiceClients api) {
    return new OBUtils(api);
  }
}
