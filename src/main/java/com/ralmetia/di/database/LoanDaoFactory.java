/*
 * Supplies a LoanDao by taking an SNDatabase from its provider and passing it to
 * DatabaseModule.provideLoanDao, refusing a null result.
 */
package com.ralmetia.di.database;

import com.ralmetia.core.data.SNDatabase;
import com.ralmetia.loans.client.data.LoanDao;

public final class LoanDaoFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<SNDatabase> snDatabaseProvider;

  public LoanDaoFactory(DatabaseModule module, javax.inject.Provider<SNDatabase> snDatabaseProvider) {
    this.module = module;
    this.snDatabaseProvider = snDatabaseProvider;
  }

  @Override
  public LoanDao get() {
    // The SNDatabase is fetched from its provider on each call; the module instance stays the
    // same.
    return provide(module, snDatabaseProvider.get());
  }

  public static LoanDaoFactory create(DatabaseModule module,
      javax.inject.Provider<SNDatabase> snDatabaseProvider) {
    return new LoanDaoFactory(module, snDatabaseProvider);
  }

  public static LoanDao provide(DatabaseModule instance, SNDatabase snDatabase) {
    LoanDao dao = instance.provideLoanDao(snDatabase);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(dao);
    // Only a non-null DAO reaches this return, since the Dagger check throws a
    // NullPointerException on null.
    return dao;
  }
}
