package com.ralmetia.di.database;

import com.ralmetia.core.data.SNDatabase;
import com.ralmetia.loans.client.data.LoanDao;

/**
 * Supplies the LoanDao from SNDatabase through DatabaseModule.
 */
public final class LoanDaoFactory implements j3.a.a {
  private final DatabaseModule module;

  private final j3.a.a<SNDatabase> snDatabaseProvider;

  public LoanDaoFactory(DatabaseModule module, j3.a.a<SNDatabase> snDatabaseProvider) {
    this.module = module;
    this.snDatabaseProvider = snDatabaseProvider;
  }

  /**
   * Resolves SNDatabase on each call before asking the module for the DAO.
   */
  @Override
  public LoanDao get() {
    return provide(module, snDatabaseProvider.get());
  }

  public static LoanDaoFactory create(DatabaseModule module,
      j3.a.a<SNDatabase> snDatabaseProvider) {
    return new LoanDaoFactory(module, snDatabaseProvider);
  }

  /**
   * Static path taking an already resolved SNDatabase.
   */
  public static LoanDao provide(DatabaseModule instance, SNDatabase snDatabase) {
    LoanDao dao = instance.provideLoanDao(snDatabase);
    // null check on the module's result
    g3.b.b.c(dao);
    return dao;
  }
}
