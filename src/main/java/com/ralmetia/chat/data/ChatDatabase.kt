/*
 * Room database base class whose single accessor returns the chat DAO.
 */
package com.ralmetia.chat.data

import androidx.room.RoomDatabase

abstract class ChatDatabase : RoomDatabase() {
    abstract fun chatDao(): ChatDao
}
