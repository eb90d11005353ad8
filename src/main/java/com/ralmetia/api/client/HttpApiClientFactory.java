/*
 * Produces a ServiceClients object from an OkHttpClient, either lazily through the held provider
 * or directly through newInstance.
 */
package com.ralmetia.api.client;

import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class HttpApiClientFactory implements Provider<ServiceClients> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HttpApiClientFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static HttpApiClientFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new HttpApiClientFactory(okHttpClientProvider);
  }

  public static ServiceClients newInstance(OkHttpClient okHttpClient) {
    return new ServiceClients(okHttpClient);
  }

  @Override
  public ServiceClients get() {
    // Each call asks the provider for a client and builds a fresh ServiceClients around it, so no
    // instance is cached here.
    return newInstance(okHttpClientProvider.get());
  }
}
