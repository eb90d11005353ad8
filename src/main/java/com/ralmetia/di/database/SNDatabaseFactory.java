/*
 * Supplies an SNDatabase by passing the application from its provider to
 * DatabaseModule.provideSnDatabase; AccountDaoFactory, LedgerDaoFactory, LoanDaoFactory and
 * RepositoryFactory all take a provider of this type.
 */
package com.ralmetia.di.database;

import com.ralmetia.GlobalApplication;
import com.ralmetia.core.data.SNDatabase;

public final class SNDatabaseFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  public SNDatabaseFactory(DatabaseModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SNDatabase get() {
    // The application is fetched on each call; whether one database is shared across calls is
    // decided by the module or by how this factory is scoped.
    return provide(module, applicationProvider.get());
  }

  public static SNDatabaseFactory create(DatabaseModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    return new SNDatabaseFactory(module, applicationProvider);
  }

  public static SNDatabase provide(DatabaseModule instance, GlobalApplication application) {
    SNDatabase database = instance.provideSnDatabase(application);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(database);
    // Only a non-null database is returned, since a null from the module makes the Dagger check
    // throw a NullPointerException.
    return database;
  }
}
