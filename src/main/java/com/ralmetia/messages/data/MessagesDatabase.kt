package com.ralmetia.messages.data

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ralmetia.device.Message

/**
 * Room builds the schema from Message alone at version 3, the version MessagesDatabase_Impl opens;
 * changing its columns needs a version bump and a migration.
 */
@Database(entities = [Message::class], version = 3)
abstract class MessagesDatabase : RoomDatabase() {
    abstract fun messagesDao(): MessagesDao?
}
