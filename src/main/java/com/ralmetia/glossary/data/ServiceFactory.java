package com.ralmetia.glossary.data;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;

/**
 * Holds three sources rather than instances, so nothing is fetched until get() runs.
 */
public final class ServiceFactory implements j3.a.a<GlossaryRepository> {
  private final j3.a.a<GlobalApplication> application;

  private final j3.a.a<SettingsStore> settingsStore;

  private final j3.a.a<ServiceClients> serviceClients;

  public ServiceFactory(j3.a.a<GlobalApplication> application,
      j3.a.a<SettingsStore> settingsStore, j3.a.a<ServiceClients> serviceClients) {
    this.application = application;
    this.settingsStore = settingsStore;
    this.serviceClients = serviceClients;
  }

  public static ServiceFactory create(j3.a.a<GlobalApplication> application,
      j3.a.a<SettingsStore> settingsStore, j3.a.a<ServiceClients> serviceClients) {
    return new ServiceFactory(application, settingsStore, serviceClients);
  }

  /**
   * Static so a repository can be built from plain instances without a factory.
   */
  public static GlossaryRepository provideGlossaryRepository(GlobalApplication application,
      SettingsStore settingsStore, ServiceClients serviceClients) {
    return new GlossaryRepository(application, settingsStore, serviceClients);
  }

  /**
   * Fetches all three dependencies afresh and returns a new GlossaryRepository on every call;
   * nothing is cached here.
   */
  @Override
  public GlossaryRepository get() {
    return provideGlossaryRepository(application.get(), settingsStore.get(), serviceClients.get());
  }
}
