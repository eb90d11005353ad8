package com.ralmetia.di.database;

import com.ralmetia.messages.data.MessagesDao;
import com.ralmetia.messages.data.MessagesDatabase;

/**
 * Supplies the MessagesDao from MessagesDatabase. It depends on MessagesDatabaseFactory rather
 * than on the application directly.
 */
public final class MessageDaoFactory implements j3.a.a {
  private final DatabaseModule module;

  private final j3.a.a<MessagesDatabase> messagesDatabaseProvider;

  public MessageDaoFactory(DatabaseModule module,
      j3.a.a<MessagesDatabase> messagesDatabaseProvider) {
    this.module = module;
    this.messagesDatabaseProvider = messagesDatabaseProvider;
  }

  /**
   * Resolves MessagesDatabase on every call, so the DAO follows whatever instance that provider
   * returns.
   */
  @Override
  public MessagesDao get() {
    return provide(module, messagesDatabaseProvider.get());
  }

  public static MessageDaoFactory create(DatabaseModule module,
      j3.a.a<MessagesDatabase> messagesDatabaseProvider) {
    return new MessageDaoFactory(module, messagesDatabaseProvider);
  }

  /**
   * Static path taking an already resolved MessagesDatabase.
   */
  public static MessagesDao provide(DatabaseModule instance, MessagesDatabase messagesDatabase) {
    MessagesDao dao = instance.provideMessagesDao(messagesDatabase);
    // null check on the module's result
    g3.b.b.c(dao);
    return dao;
  }
}
