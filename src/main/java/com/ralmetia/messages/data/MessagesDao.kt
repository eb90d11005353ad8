/*
 * Room generates the implementation of these queries on the messages table. Reads return either a
 * one-shot Single or a paging factory, and the update and delete queries act on a batch of ids.
 */
package com.ralmetia.messages.data

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralmetia.device.Message
import io.reactivex.Single

@Dao
interface MessagesDao {

    @Query("SELECT * FROM messages ORDER BY messages.created_at DESC")
    fun getAllMessages(): Single<List<Message>>

    /**
     * This query has no ORDER BY, unlike getAllMessages, so paged rows come in whatever order
     * SQLite returns.
     */
    @Query("SELECT * FROM messages")
    fun pagingSourceFactory(): DataSource.Factory<Int, Message>

    /**
     * A row whose key already exists is replaced rather than failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessages(messages: List<Message?>?)

    @Query("UPDATE messages SET read = 1 WHERE id IN (:ids)")
    fun markAsRead(ids: List<String>?)

    @Query("DELETE FROM messages WHERE messages.id IN (:ids)")
    fun deleteMessages(ids: List<String>?)

    @Query("DELETE FROM messages")
    fun clearMessages()
}
