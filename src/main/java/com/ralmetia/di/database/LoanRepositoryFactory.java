/*
 * Supplies a ProfileLoader for dependency injection through ClientFactoryModule.provideClient,
 * which receives six inputs: the application, the settings store, session storage, a
 * PicassoImageLoader, ServiceClients and a ProfileCache. get draws one value from each provider
 * and passes them with the module to the static provide, which calls the module and rejects a null
 * loader with a NullPointerException. The module is held directly, while every other input is
 * fetched anew on each get.
 */
package com.ralmetia.di.database;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.contact.serialization.ProfileCache;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class LoanRepositoryFactory implements javax.inject.Provider {
  private final ClientFactoryModule module;

  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  private final javax.inject.Provider<SettingsStore> settingsProvider;

  private final javax.inject.Provider<SessionStorage> sessionStorageProvider;

  private final javax.inject.Provider<PicassoImageLoader> imageLoaderProvider;

  private final javax.inject.Provider<ServiceClients> serviceClientsProvider;

  private final javax.inject.Provider<ProfileCache> profileCacheProvider;

  /**
   * The six providers are kept in the same order that get passes their values to provide and
   * provide passes them to provideClient, so the three orders must be changed together.
   */
  public LoanRepositoryFactory(ClientFactoryModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider, javax.inject.Provider<SettingsStore> settingsProvider,
      javax.inject.Provider<SessionStorage> sessionStorageProvider,
      javax.inject.Provider<PicassoImageLoader> imageLoaderProvider,
      javax.inject.Provider<ServiceClients> serviceClientsProvider,
      javax.inject.Provider<ProfileCache> profileCacheProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.serviceClientsProvider = serviceClientsProvider;
    this.profileCacheProvider = profileCacheProvider;
  }

  @Override
  public ProfileLoader get() {
    // Arguments are evaluated left to right, so the providers are asked in field order; if one
    // throws, the later ones are never asked and the module is not called.
    return provide(module, applicationProvider.get(), settingsProvider.get(), sessionStorageProvider.get(), imageLoaderProvider.get(), serviceClientsProvider.get(), profileCacheProvider.get());
  }

  public static LoanRepositoryFactory create(ClientFactoryModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider, javax.inject.Provider<SettingsStore> settingsProvider,
      javax.inject.Provider<SessionStorage> sessionStorageProvider,
      javax.inject.Provider<PicassoImageLoader> imageLoaderProvider,
      javax.inject.Provider<ServiceClients> serviceClientsProvider,
      javax.inject.Provider<ProfileCache> profileCacheProvider) {
    return new LoanRepositoryFactory(module, applicationProvider, settingsProvider, sessionStorageProvider, imageLoaderProvider, serviceClientsProvider, profileCacheProvider);
  }

  /**
   * Callable without a factory instance by anyone already holding the module and all six values;
   * it forwards them unchanged and in the same order.
   */
  public static ProfileLoader provide(ClientFactoryModule instance, GlobalApplication application,
      SettingsStore settings, SessionStorage sessionStorage, PicassoImageLoader imageLoader,
      ServiceClients serviceClients, ProfileCache profileCache) {
    ProfileLoader loader = instance.provideClient(application, settings, sessionStorage, imageLoader, serviceClients, profileCache);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(loader);
    // Only a non-null loader gets here; a null from provideClient makes the Dagger check throw a
    // NullPointerException.
    return loader;
  }
}
