/*
 * Produces a PicassoImageLoader from the application and an OkHttpClient, both resolved from
 * providers when get() runs. RouterFactory takes a Provider<PicassoImageLoader>, so this factory
 * can feed ShortcutHelper construction.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpServiceFactory implements Provider<PicassoImageLoader> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<OkHttpClient> clientProvider;

  public HttpServiceFactory(Provider<GlobalApplication> applicationProvider,
      Provider<OkHttpClient> clientProvider) {
    this.applicationProvider = applicationProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public PicassoImageLoader get() {
    // The OkHttpClient is fetched on each call; whether separate loaders share one client depends
    // on clientProvider.
    return newInstance(applicationProvider.get(), clientProvider.get());
  }

  public static HttpServiceFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<OkHttpClient> clientProvider) {
    return new HttpServiceFactory(applicationProvider, clientProvider);
  }

  public static PicassoImageLoader newInstance(GlobalApplication application, OkHttpClient client) {
    return new PicassoImageLoader(application, client);
  }
}
