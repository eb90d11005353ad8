/*
 * Supplies a RequestCache from CacheModule.provideRequestCache, which takes no inputs, and fails
 * with a NullPointerException if the module returns null.
 */
package com.ralmetia.di.database;

import com.ralmetia.cache.RequestCache;

public final class CacheFactory implements javax.inject.Provider {
  private final CacheModule module;

  public CacheFactory(CacheModule module) {
    this.module = module;
  }

  @Override
  public RequestCache get() {
    // Each get goes to the module again; whether the same cache comes back is up to the module.
    return provide(module);
  }

  public static CacheFactory create(CacheModule module) {
    return new CacheFactory(module);
  }

  public static RequestCache provide(CacheModule instance) {
    RequestCache cache = instance.provideRequestCache();
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(cache);
    return cache;
  }
}
