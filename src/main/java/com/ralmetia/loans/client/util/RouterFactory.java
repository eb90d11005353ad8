/*
 * Produces ShortcutHelper objects from the application and a PicassoImageLoader. The image loader
 * provider can be an HttpServiceFactory, which needs an OkHttpClient of its own, so resolving one
 * ShortcutHelper may also build that loader at that moment.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RouterFactory implements Provider<ShortcutHelper> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<PicassoImageLoader> imageLoaderProvider;

  public RouterFactory(Provider<GlobalApplication> applicationProvider,
      Provider<PicassoImageLoader> imageLoaderProvider) {
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public ShortcutHelper get() {
    // Both providers are queried on every call, in field order.
    return newInstance(applicationProvider.get(), imageLoaderProvider.get());
  }

  public static RouterFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<PicassoImageLoader> imageLoaderProvider) {
    return new RouterFactory(applicationProvider, imageLoaderProvider);
  }

  public static ShortcutHelper newInstance(GlobalApplication application,
      PicassoImageLoader imageLoader) {
    return new ShortcutHelper(application, imageLoader);
  }
}
