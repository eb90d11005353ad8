/*
 * Builds LinksRepository objects from a SettingsStore, a LinkRepository, a ServiceClients, a
 * SessionStorage, UserPermissions and the GlobalApplication. LinkRepository is the type
 * AppStateMonitorFactory builds. The resulting LinksRepository is one of the inputs
 * AppServicesFactory hands to ContactSharer. get() resolves all six providers and forwards the
 * values through newInstance to the constructor.
 */
package com.ralmetia.contact.sharing;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.core.data.SettingsStore;
import javax.inject.Provider;

public final class SyncManagerFactory implements Provider<LinksRepository> {
  private final Provider<SettingsStore> dataStoreProvider;

  /**
   * Supplies the LinkRepository that is passed on as appState.
   */
  private final Provider<LinkRepository> appStateProvider;

  private final Provider<ServiceClients> apiClientProvider;

  private final Provider<SessionStorage> sessionProvider;

  private final Provider<UserPermissions> authProvider;

  private final Provider<GlobalApplication> applicationProvider;

  public SyncManagerFactory(Provider<SettingsStore> dataStoreProvider,
      Provider<LinkRepository> appStateProvider, Provider<ServiceClients> apiClientProvider,
      Provider<SessionStorage> sessionProvider, Provider<UserPermissions> authProvider,
      Provider<GlobalApplication> applicationProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.appStateProvider = appStateProvider;
    this.apiClientProvider = apiClientProvider;
    this.sessionProvider = sessionProvider;
    this.authProvider = authProvider;
    this.applicationProvider = applicationProvider;
  }

  public static SyncManagerFactory create(Provider<SettingsStore> dataStoreProvider,
      Provider<LinkRepository> appStateProvider, Provider<ServiceClients> apiClientProvider,
      Provider<SessionStorage> sessionProvider, Provider<UserPermissions> authProvider,
      Provider<GlobalApplication> applicationProvider) {
    return new SyncManagerFactory(dataStoreProvider, appStateProvider, apiClientProvider, sessionProvider, authProvider, applicationProvider);
  }

  /**
   * Parameter order matches the LinksRepository constructor exactly, and all six values are
   * forwarded unchanged.
   */
  public static LinksRepository newInstance(SettingsStore dataStore, LinkRepository appState,
      ServiceClients apiClient, SessionStorage sessionHandler, UserPermissions auth,
      GlobalApplication application) {
    return new LinksRepository(dataStore, appState, apiClient, sessionHandler, auth, application);
  }

  @Override
  public LinksRepository get() {
    // One new LinksRepository per call, with each of the six providers asked once in field order,
    // settings store first and application last.
    return newInstance(dataStoreProvider.get(), appStateProvider.get(), apiClientProvider.get(), sessionProvider.get(), authProvider.get(), applicationProvider.get());
  }
}
