/*
 * Supplies an OkHttpClient by fetching a SessionInterceptor and a ProgressInterceptor from their
 * providers and handing both to NetworkModule.provideOkHttpClient, refusing a null client. How the
 * two interceptors are attached to the client is decided by the module, not here. create and the
 * constructor take the module and both providers in the same order.
 */
package com.ralmetia.di.database;

import com.ralmetia.dispatch.ProgressInterceptor;
import com.ralmetia.network.SessionInterceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<SessionInterceptor> sessionInterceptorProvider;

  private final javax.inject.Provider<ProgressInterceptor> progressInterceptorProvider;

  public OkHttpClientFactory(NetworkModule module,
      javax.inject.Provider<SessionInterceptor> sessionInterceptorProvider,
      javax.inject.Provider<ProgressInterceptor> progressInterceptorProvider) {
    this.module = module;
    this.sessionInterceptorProvider = sessionInterceptorProvider;
    this.progressInterceptorProvider = progressInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The session interceptor is fetched before the progress interceptor, following Java's
    // left-to-right argument order; if the first provider throws, the second is never asked.
    return provide(module, sessionInterceptorProvider.get(), progressInterceptorProvider.get());
  }

  public static OkHttpClientFactory create(NetworkModule module,
      javax.inject.Provider<SessionInterceptor> sessionInterceptorProvider,
      javax.inject.Provider<ProgressInterceptor> progressInterceptorProvider) {
    return new OkHttpClientFactory(module, sessionInterceptorProvider, progressInterceptorProvider);
  }

  /**
   * Usable without a factory instance by a caller that already holds both interceptors; they are
   * passed to the module in the same order as they arrive.
   */
  public static OkHttpClient provide(NetworkModule instance,
      SessionInterceptor sessionInterceptor, ProgressInterceptor progressInterceptor) {
    OkHttpClient client = instance.provideOkHttpClient(sessionInterceptor, progressInterceptor);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(client);
    // Reaching this return means the module built a non-null client; a null one makes the Dagger
    // check throw a NullPointerException.
    return client;
  }
}
