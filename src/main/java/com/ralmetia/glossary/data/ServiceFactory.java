/*
 * Supplies GlossaryRepository instances for dependency injection: get() resolves the application,
 * settings store and service clients from the three held providers and passes them to the static
 * provideGlossaryRepository, which builds a new repository. The create method wraps the
 * constructor, and provideGlossaryRepository can also be called directly with dependencies already
 * in hand.
 */
package com.ralmetia.glossary.data;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;

public final class ServiceFactory implements javax.inject.Provider<GlossaryRepository> {
  private final javax.inject.Provider<GlobalApplication> application;

  private final javax.inject.Provider<SettingsStore> settingsStore;

  private final javax.inject.Provider<ServiceClients> serviceClients;

  public ServiceFactory(javax.inject.Provider<GlobalApplication> application,
      javax.inject.Provider<SettingsStore> settingsStore, javax.inject.Provider<ServiceClients> serviceClients) {
    this.application = application;
    this.settingsStore = settingsStore;
    this.serviceClients = serviceClients;
  }

  public static ServiceFactory create(javax.inject.Provider<GlobalApplication> application,
      javax.inject.Provider<SettingsStore> settingsStore, javax.inject.Provider<ServiceClients> serviceClients) {
    return new ServiceFactory(application, settingsStore, serviceClients);
  }

  public static GlossaryRepository provideGlossaryRepository(GlobalApplication application,
      SettingsStore settingsStore, ServiceClients serviceClients) {
    return new GlossaryRepository(application, settingsStore, serviceClients);
  }

  @Override
  public GlossaryRepository get() {
    // Each call resolves all three providers again and returns a new repository; nothing is cached
    // here, so any sharing depends on what the providers hand back.
    return provideGlossaryRepository(application.get(), settingsStore.get(), serviceClients.get());
  }
}
