/*
 * Supplies the GlobalApplication by reading it from ApplicationProvider.getApplicationContext, the
 * value that several factories here, such as SNDatabaseFactory and ChatDatabaseFactory, draw from
 * their application provider.
 */
package com.ralmetia.di.database;

import com.ralmetia.GlobalApplication;

public final class GlobalApplicationFactory implements javax.inject.Provider {
  private final ApplicationProvider provider;

  public GlobalApplicationFactory(ApplicationProvider provider) {
    this.provider = provider;
  }

  @Override
  public GlobalApplication get() {
    // Unlike the other factories, this one has no upstream provider to ask; it reads the held
    // ApplicationProvider directly.
    return provide(provider);
  }

  public static GlobalApplicationFactory create(ApplicationProvider provider) {
    return new GlobalApplicationFactory(provider);
  }

  public static GlobalApplication provide(ApplicationProvider instance) {
    GlobalApplication application = instance.getApplicationContext();
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(application);
    // A null application is stopped by the Dagger check above with a NullPointerException, so
    // dependents never receive null.
    return application;
  }
}
