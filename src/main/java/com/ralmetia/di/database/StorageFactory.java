/*
 * Supplies a KeyedEntityCache from CacheModule.provideKeyedEntityCache, which needs no inputs, and
 * rejects a null result with a NullPointerException.
 */
package com.ralmetia.di.database;

import com.ralmetia.cache.KeyedEntityCache;

public final class StorageFactory implements javax.inject.Provider {
  private final CacheModule module;

  public StorageFactory(CacheModule module) {
    this.module = module;
  }

  @Override
  public KeyedEntityCache get() {
    // Each get calls the module again, so keeping a single cache across calls is left to the
    // module.
    return provide(module);
  }

  public static StorageFactory create(CacheModule module) {
    return new StorageFactory(module);
  }

  public static KeyedEntityCache provide(CacheModule instance) {
    KeyedEntityCache cache = instance.provideKeyedEntityCache();
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(cache);
    return cache;
  }
}
