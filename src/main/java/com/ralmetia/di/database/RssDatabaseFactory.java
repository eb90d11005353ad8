/*
 * Supplies an RssDatabase by passing the application from its provider to
 * DatabaseModule.provideRssDatabase; RssDaoFactory takes a provider of this same type to build its
 * DAO.
 */
package com.ralmetia.di.database;

import com.ralmetia.GlobalApplication;
import com.ralmetia.rss.data.RssDatabase;

public final class RssDatabaseFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  public RssDatabaseFactory(DatabaseModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RssDatabase get() {
    // The application is fetched on each call, before the module is asked for the database.
    return provide(module, applicationProvider.get());
  }

  public static RssDatabaseFactory create(DatabaseModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    return new RssDatabaseFactory(module, applicationProvider);
  }

  public static RssDatabase provide(DatabaseModule instance, GlobalApplication application) {
    RssDatabase database = instance.provideRssDatabase(application);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(database);
    // Only a non-null database is returned; a null from the module makes the Dagger check throw a
    // NullPointerException.
    return database;
  }
}
