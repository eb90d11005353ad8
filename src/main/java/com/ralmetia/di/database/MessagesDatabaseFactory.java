/*
 * Supplies a MessagesDatabase by passing the application from its provider to
 * DatabaseModule.provideMessagesDatabase; MessageDaoFactory takes a provider of this same type to
 * build its DAO.
 */
package com.ralmetia.di.database;

import com.ralmetia.GlobalApplication;
import com.ralmetia.messages.data.MessagesDatabase;

public final class MessagesDatabaseFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  public MessagesDatabaseFactory(DatabaseModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MessagesDatabase get() {
    // The application is fetched on each call, before the module is asked to open or return the
    // database.
    return provide(module, applicationProvider.get());
  }

  public static MessagesDatabaseFactory create(DatabaseModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    return new MessagesDatabaseFactory(module, applicationProvider);
  }

  public static MessagesDatabase provide(DatabaseModule instance, GlobalApplication application) {
    MessagesDatabase database = instance.provideMessagesDatabase(application);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(database);
    // Only a non-null database is returned; a null from the module makes the Dagger check throw a
    // NullPointerException.
    return database;
  }
}
