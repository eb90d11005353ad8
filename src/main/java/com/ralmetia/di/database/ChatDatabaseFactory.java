/*
 * Supplies a ChatDatabase by passing the application from its provider to
 * DatabaseModule.provideChatDatabase; ChatDaoFactory takes a provider of this same type to build
 * its DAO.
 */
package com.ralmetia.di.database;

import com.ralmetia.GlobalApplication;
import com.ralmetia.chat.data.ChatDatabase;

public final class ChatDatabaseFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  public ChatDatabaseFactory(DatabaseModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ChatDatabase get() {
    // The application is fetched on each call, before the module runs.
    return provide(module, applicationProvider.get());
  }

  public static ChatDatabaseFactory create(DatabaseModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    return new ChatDatabaseFactory(module, applicationProvider);
  }

  public static ChatDatabase provide(DatabaseModule instance, GlobalApplication application) {
    ChatDatabase database = instance.provideChatDatabase(application);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(database);
    // A null database never gets past the Dagger check, which throws a NullPointerException
    // instead of returning.
    return database;
  }
}
