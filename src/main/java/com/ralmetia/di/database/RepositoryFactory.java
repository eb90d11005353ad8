package com.ralmetia.di.database;

import com.ralmetia.contact.serialization.ContactsDao;
import com.ralmetia.core.data.SNDatabase;

/**
 * Supplies the ContactsDao from SNDatabase through DatabaseModule.provideCoreDao. The class name
 * does not reflect the returned type.
 */
public final class RepositoryFactory implements j3.a.a {
  private final DatabaseModule module;

  private final j3.a.a<SNDatabase> snDatabaseProvider;

  public RepositoryFactory(DatabaseModule module, j3.a.a<SNDatabase> snDatabaseProvider) {
    this.module = module;
    this.snDatabaseProvider = snDatabaseProvider;
  }

  /**
   * Resolves SNDatabase on each call before asking the module for the DAO.
   */
  @Override
  public ContactsDao get() {
    return provide(module, snDatabaseProvider.get());
  }

  public static RepositoryFactory create(DatabaseModule module,
      j3.a.a<SNDatabase> snDatabaseProvider) {
    return new RepositoryFactory(module, snDatabaseProvider);
  }

  /**
   * Static path taking an already resolved SNDatabase.
   */
  public static ContactsDao provide(DatabaseModule instance, SNDatabase snDatabase) {
    ContactsDao dao = instance.provideCoreDao(snDatabase);
    // null check on the module's result
    g3.b.b.c(dao);
    return dao;
  }
}
