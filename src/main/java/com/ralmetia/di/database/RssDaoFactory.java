/*
 * Supplies an RssDao by fetching an RssDatabase from its provider and asking
 * DatabaseModule.provideRssDao for that database's DAO, refusing a null result.
 */
package com.ralmetia.di.database;

import com.ralmetia.rss.data.RssDao;
import com.ralmetia.rss.data.RssDatabase;

public final class RssDaoFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<RssDatabase> rssDatabaseProvider;

  public RssDaoFactory(DatabaseModule module, javax.inject.Provider<RssDatabase> rssDatabaseProvider) {
    this.module = module;
    this.rssDatabaseProvider = rssDatabaseProvider;
  }

  @Override
  public RssDao get() {
    // The RssDatabase is fetched from its provider on each call; the module instance stays the
    // same.
    return provide(module, rssDatabaseProvider.get());
  }

  public static RssDaoFactory create(DatabaseModule module,
      javax.inject.Provider<RssDatabase> rssDatabaseProvider) {
    return new RssDaoFactory(module, rssDatabaseProvider);
  }

  public static RssDao provide(DatabaseModule instance, RssDatabase rssDatabase) {
    RssDao dao = instance.provideRssDao(rssDatabase);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(dao);
    // A null DAO never reaches this return, since the Dagger check throws a NullPointerException
    // first.
    return dao;
  }
}
