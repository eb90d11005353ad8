package com.ralmetia.di.database;

import com.ralmetia.rss.data.RssDao;
import com.ralmetia.rss.data.RssDatabase;

/**
 * Supplies the RssDao from RssDatabase through DatabaseModule.
 */
public final class RssDaoFactory implements j3.a.a {
  private final DatabaseModule module;

  private final j3.a.a<RssDatabase> rssDatabaseProvider;

  public RssDaoFactory(DatabaseModule module, j3.a.a<RssDatabase> rssDatabaseProvider) {
    this.module = module;
    this.rssDatabaseProvider = rssDatabaseProvider;
  }

  /**
   * Resolves RssDatabase on each call before asking the module for the DAO.
   */
  @Override
  public RssDao get() {
    return provide(module, rssDatabaseProvider.get());
  }

  public static RssDaoFactory create(DatabaseModule module,
      j3.a.a<RssDatabase> rssDatabaseProvider) {
    return new RssDaoFactory(module, rssDatabaseProvider);
  }

  /**
   * Static path taking an already resolved RssDatabase.
   */
  public static RssDao provide(DatabaseModule instance, RssDatabase rssDatabase) {
    RssDao dao = instance.provideRssDao(rssDatabase);
    // null check on the module's result
    g3.b.b.c(dao);
    return dao;
  }
}
