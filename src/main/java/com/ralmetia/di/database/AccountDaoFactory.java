/*
 * Supplies a DisclosurePackageDao by taking an SNDatabase from its provider and handing it to
 * DatabaseModule.provideAlertDao, then refusing a null result.
 */
package com.ralmetia.di.database;

import com.ralmetia.core.data.SNDatabase;
import com.ralmetia.disclosure.cache.DisclosurePackageDao;

public final class AccountDaoFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<SNDatabase> snDatabaseProvider;

  public AccountDaoFactory(DatabaseModule module, javax.inject.Provider<SNDatabase> snDatabaseProvider) {
    this.module = module;
    this.snDatabaseProvider = snDatabaseProvider;
  }

  @Override
  public DisclosurePackageDao get() {
    // The module is fixed at construction, while the database is fetched from its provider again
    // on every get.
    return provide(module, snDatabaseProvider.get());
  }

  public static AccountDaoFactory create(DatabaseModule module,
      javax.inject.Provider<SNDatabase> snDatabaseProvider) {
    return new AccountDaoFactory(module, snDatabaseProvider);
  }

  public static DisclosurePackageDao provide(DatabaseModule instance, SNDatabase snDatabase) {
    DisclosurePackageDao dao = instance.provideAlertDao(snDatabase);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(dao);
    // Only a non-null DAO reaches this return; a null from the module makes the Dagger check throw
    // a NullPointerException instead.
    return dao;
  }
}
