/*
 * Supplies a ChatDao by fetching a ChatDatabase from its provider and asking
 * DatabaseModule.provideChatDao for that database's DAO, refusing a null result.
 */
package com.ralmetia.di.database;

import com.ralmetia.chat.data.ChatDao;
import com.ralmetia.chat.data.ChatDatabase;

public final class ChatDaoFactory implements javax.inject.Provider {
  private final DatabaseModule module;

  private final javax.inject.Provider<ChatDatabase> chatDatabaseProvider;

  public ChatDaoFactory(DatabaseModule module, javax.inject.Provider<ChatDatabase> chatDatabaseProvider) {
    this.module = module;
    this.chatDatabaseProvider = chatDatabaseProvider;
  }

  @Override
  public ChatDao get() {
    // The ChatDatabase is taken from its provider on each call; this factory keeps no copy of it.
    return provide(module, chatDatabaseProvider.get());
  }

  public static ChatDaoFactory create(DatabaseModule module,
      javax.inject.Provider<ChatDatabase> chatDatabaseProvider) {
    return new ChatDaoFactory(module, chatDatabaseProvider);
  }

  public static ChatDao provide(DatabaseModule instance, ChatDatabase chatDatabase) {
    ChatDao dao = instance.provideChatDao(chatDatabase);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(dao);
    // Only a non-null DAO gets here, since a null from the module makes the Dagger check throw a
    // NullPointerException.
    return dao;
  }
}
