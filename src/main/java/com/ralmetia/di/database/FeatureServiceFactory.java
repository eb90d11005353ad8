/*
 * Supplies a ResponseCache from CacheModule.provideResponseCache, which needs no inputs, and
 * rejects a null result with a NullPointerException.
 */
package com.ralmetia.di.database;

import com.ralmetia.cache.ResponseCache;

public final class FeatureServiceFactory implements javax.inject.Provider {
  private final CacheModule module;

  public FeatureServiceFactory(CacheModule module) {
    this.module = module;
  }

  @Override
  public ResponseCache get() {
    // Each get calls the module again, so sharing one cache across calls is left to the module.
    return provide(module);
  }

  public static FeatureServiceFactory create(CacheModule module) {
    return new FeatureServiceFactory(module);
  }

  public static ResponseCache provide(CacheModule instance) {
    ResponseCache cache = instance.provideResponseCache();
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(cache);
    return cache;
  }
}
