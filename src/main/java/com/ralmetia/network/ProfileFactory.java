/*
 * Produces SessionInterceptor objects from the GlobalApplication, a SessionStorage, a
 * SessionListenerRegistry and a SettingsStore. The constructor and create only keep the four
 * providers. get() resolves them and hands the values to newInstance, which calls the
 * SessionInterceptor constructor in the same order. Nothing is cached, so each get() yields a new
 * interceptor.
 */
package com.ralmetia.network;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionListenerRegistry;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.core.data.SettingsStore;
import javax.inject.Provider;

public final class ProfileFactory implements Provider<SessionInterceptor> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<SessionStorage> sessionProvider;

  /**
   * Yields the SessionListenerRegistry that newInstance receives as userAccount.
   */
  private final Provider<SessionListenerRegistry> userAccountProvider;

  private final Provider<SettingsStore> dataStoreProvider;

  public ProfileFactory(Provider<GlobalApplication> applicationProvider,
      Provider<SessionStorage> sessionProvider,
      Provider<SessionListenerRegistry> userAccountProvider,
      Provider<SettingsStore> dataStoreProvider) {
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
    this.userAccountProvider = userAccountProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  public static ProfileFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<SessionStorage> sessionProvider,
      Provider<SessionListenerRegistry> userAccountProvider,
      Provider<SettingsStore> dataStoreProvider) {
    return new ProfileFactory(applicationProvider, sessionProvider, userAccountProvider, dataStoreProvider);
  }

  /**
   * Usable without providers when all four values are already built; no argument is checked here.
   */
  public static SessionInterceptor newInstance(GlobalApplication application,
      SessionStorage sessionHandler, SessionListenerRegistry userAccount, SettingsStore dataStore) {
    return new SessionInterceptor(application, sessionHandler, userAccount, dataStore);
  }

  @Override
  public SessionInterceptor get() {
    // An exception thrown by any provider propagates out of get(), and no interceptor is created.
    return newInstance(applicationProvider.get(), sessionProvider.get(), userAccountProvider.get(), dataStoreProvider.get());
  }
}
