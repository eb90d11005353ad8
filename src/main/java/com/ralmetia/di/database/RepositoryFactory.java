/*
 * Supplies a ContactsDao by taking an SNDatabase from its provider and passing it to
 * DatabaseModule.provideCoreDao, refusing a null result.
 */
package com.ralmetia.di.database;

import com.ralmetia.contact.serialization.ContactsDao;
import com.ralmetia.core.data.SNDatabase;

public final class RepositoryFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<SNDatabase> snDatabaseProvider;

  public RepositoryFactory(DatabaseModule module, javax.inject.Provider<SNDatabase> snDatabaseProvider) {
    this.module = module;
    this.snDatabaseProvider = snDatabaseProvider;
  }

  @Override
  public ContactsDao get() {
    // The module is fixed at construction, while the SNDatabase is fetched again on every get.
    return provide(module, snDatabaseProvider.get());
  }

  public static RepositoryFactory create(DatabaseModule module,
      javax.inject.Provider<SNDatabase> snDatabaseProvider) {
    return new RepositoryFactory(module, snDatabaseProvider);
  }

  public static ContactsDao provide(DatabaseModule instance, SNDatabase snDatabase) {
    ContactsDao dao = instance.provideCoreDao(snDatabase);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(dao);
    // Only a non-null DAO reaches this return, because the Dagger check throws a
    // NullPointerException on null.
    return dao;
  }
}
