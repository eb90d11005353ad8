/*
 * Supplies an ItemCache from CacheModule.provideItemCache, which needs no inputs, and rejects a
 * null result with a NullPointerException.
 */
package com.ralmetia.di.database;

import com.ralmetia.cache.ItemCache;

public final class GatewayFactory implements javax.inject.Provider {
  private final CacheModule module;

  public GatewayFactory(CacheModule module) {
    this.module = module;
  }

  @Override
  public ItemCache get() {
    // Each get calls the module again; any reuse of one cache is up to the module.
    return provide(module);
  }

  public static GatewayFactory create(CacheModule module) {
    return new GatewayFactory(module);
  }

  public static ItemCache provide(CacheModule instance) {
    ItemCache cache = instance.provideItemCache();
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(cache);
    return cache;
  }
}
