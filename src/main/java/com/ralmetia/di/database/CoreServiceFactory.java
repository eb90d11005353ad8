/*
 * Supplies an ObjectCache from CacheModule.provideObjectCache, which needs no inputs, and rejects
 * a null result with a NullPointerException.
 */
package com.ralmetia.di.database;

import com.ralmetia.cache.ObjectCache;

public final class CoreServiceFactory implements javax.inject.Provider {
  private final CacheModule module;

  public CoreServiceFactory(CacheModule module) {
    this.module = module;
  }

  @Override
  public ObjectCache get() {
    // Each get calls the module again, so caching of the instance is left to the module.
    return provide(module);
  }

  public static CoreServiceFactory create(CacheModule module) {
    return new CoreServiceFactory(module);
  }

  public static ObjectCache provide(CacheModule instance) {
    ObjectCache cache = instance.provideObjectCache();
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(cache);
    return cache;
  }
}
