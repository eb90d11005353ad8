/*
 * Supplies CountyLimitRepository instances built from the application, a settings store, session
 * storage and service clients. The four providers are kept until get(), which resolves them in
 * that order and hands them to newInstance(). CompositeFactory takes a
 * Provider<CountyLimitRepository>, so a DataFactory can be passed there to feed Updater
 * construction.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataFactory implements Provider<CountyLimitRepository> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<ServiceClients> serviceClientsProvider;

  public DataFactory(Provider<GlobalApplication> applicationProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<SessionStorage> sessionStorageProvider,
      Provider<ServiceClients> serviceClientsProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.serviceClientsProvider = serviceClientsProvider;
  }

  @Override
  public CountyLimitRepository get() {
    // A new CountyLimitRepository is constructed on every call, so state held inside one
    // repository is not shared with those from other get() calls.
    return newInstance(applicationProvider.get(), settingsStoreProvider.get(), sessionStorageProvider.get(), serviceClientsProvider.get());
  }

  public static DataFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<SessionStorage> sessionStorageProvider,
      Provider<ServiceClients> serviceClientsProvider) {
    return new DataFactory(applicationProvider, settingsStoreProvider, sessionStorageProvider, serviceClientsProvider);
  }

  public static CountyLimitRepository newInstance(GlobalApplication application,
      SettingsStore settingsStore, SessionStorage sessionStorage, ServiceClients serviceClients) {
    return new CountyLimitRepository(application, settingsStore, sessionStorage, serviceClients);
  }
}
