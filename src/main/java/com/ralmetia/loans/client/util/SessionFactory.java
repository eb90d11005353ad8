/*
 * Builds LoanFilterRepository objects from the application, session storage, a settings store, a
 * LoanFilterStore and service clients. get() resolves the five providers in that order and passes
 * them through newInstance(). The LoanFilterStore provider can be a DataSourceFactory, which
 * itself reads a SettingsStore, so one get() here may request a SettingsStore twice: once directly
 * and once inside the filter store.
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
public final class SessionFactory implements Provider<LoanFilterRepository> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  // Each get() asks this provider for a store, so the repository receives whatever the provider
  // returns, whether new or shared.
  private final Provider<LoanFilterStore> loanFilterStoreProvider;

  private final Provider<ServiceClients> serviceClientsProvider;

  public SessionFactory(Provider<GlobalApplication> applicationProvider,
      Provider<SessionStorage> sessionStorageProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<LoanFilterStore> loanFilterStoreProvider,
      Provider<ServiceClients> serviceClientsProvider) {
    this.applicationProvider = applicationProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.loanFilterStoreProvider = loanFilterStoreProvider;
    this.serviceClientsProvider = serviceClientsProvider;
  }

  @Override
  public LoanFilterRepository get() {
    // The argument order fixes the resolution order: application, session, settings, filter store,
    // then clients.
    return newInstance(applicationProvider.get(), sessionStorageProvider.get(), settingsStoreProvider.get(), loanFilterStoreProvider.get(), serviceClientsProvider.get());
  }

  public static SessionFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<SessionStorage> sessionStorageProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<LoanFilterStore> loanFilterStoreProvider,
      Provider<ServiceClients> serviceClientsProvider) {
    return new SessionFactory(applicationProvider, sessionStorageProvider, settingsStoreProvider, loanFilterStoreProvider, serviceClientsProvider);
  }

  public static LoanFilterRepository newInstance(GlobalApplication application,
      SessionStorage sessionStorage, SettingsStore settingsStore,
      LoanFilterStore loanFilterStore, ServiceClients serviceClients) {
    return new LoanFilterRepository(application, sessionStorage, settingsStore, loanFilterStore, serviceClients);
  }
}
