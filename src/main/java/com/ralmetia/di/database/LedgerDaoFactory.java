/*
 * Supplies a CustomFormRequestDao by taking an SNDatabase from its provider and passing it to
 * DatabaseModule.provideLedgerDao, refusing a null result.
 */
package com.ralmetia.di.database;

import com.ralmetia.core.data.SNDatabase;
import com.ralmetia.customform.cache.CustomFormRequestDao;

public final class LedgerDaoFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<SNDatabase> snDatabaseProvider;

  public LedgerDaoFactory(DatabaseModule module, javax.inject.Provider<SNDatabase> snDatabaseProvider) {
    this.module = module;
    this.snDatabaseProvider = snDatabaseProvider;
  }

  @Override
  public CustomFormRequestDao get() {
    // The module is fixed at construction, while the SNDatabase is fetched again on every get.
    return provide(module, snDatabaseProvider.get());
  }

  public static LedgerDaoFactory create(DatabaseModule module,
      javax.inject.Provider<SNDatabase> snDatabaseProvider) {
    return new LedgerDaoFactory(module, snDatabaseProvider);
  }

  public static CustomFormRequestDao provide(DatabaseModule instance, SNDatabase snDatabase) {
    CustomFormRequestDao dao = instance.provideLedgerDao(snDatabase);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(dao);
    // Reaching this return means the module gave a non-null DAO; a null one makes the Dagger check
    // throw a NullPointerException.
    return dao;
  }
}
