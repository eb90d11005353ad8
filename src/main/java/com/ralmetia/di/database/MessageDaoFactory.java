/*
 * Supplies a MessagesDao by fetching a MessagesDatabase from its provider and asking
 * DatabaseModule.provideMessagesDao for that database's DAO, refusing a null result;
 * MessagesDatabaseFactory supplies the same database type.
 */
package com.ralmetia.di.database;

import com.ralmetia.messages.data.MessagesDao;
import com.ralmetia.messages.data.MessagesDatabase;

public final class MessageDaoFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<MessagesDatabase> messagesDatabaseProvider;

  public MessageDaoFactory(DatabaseModule module,
      javax.inject.Provider<MessagesDatabase> messagesDatabaseProvider) {
    this.module = module;
    this.messagesDatabaseProvider = messagesDatabaseProvider;
  }

  @Override
  public MessagesDao get() {
    // The MessagesDatabase is taken from its provider on every call; this factory keeps no copy.
    return provide(module, messagesDatabaseProvider.get());
  }

  public static MessageDaoFactory create(DatabaseModule module,
      javax.inject.Provider<MessagesDatabase> messagesDatabaseProvider) {
    return new MessageDaoFactory(module, messagesDatabaseProvider);
  }

  public static MessagesDao provide(DatabaseModule instance, MessagesDatabase messagesDatabase) {
    MessagesDao dao = instance.provideMessagesDao(messagesDatabase);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(dao);
    // A null from the module never reaches this return, because the Dagger check throws a
    // NullPointerException first.
    return dao;
  }
}
