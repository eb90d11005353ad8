/*
 * Room access to the chat cache. Each insert replaces a row whose primary key already exists. The
 * suspend deletes and selects run as coroutines, and the plain methods block their caller.
 * getFailedMessagesLiveData runs its query again whenever ChatMessage changes.
 */
package com.ralmetia.chat.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralmetia.chat.models.ChannelInfo
import com.ralmetia.chat.models.ChannelLastUpdated
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.chat.models.ChannelMembership
import com.ralmetia.chat.models.ChatMessage
import java.util.Date

@Dao
interface ChatDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChannels(channels: List<ChannelInfo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUsers(users: List<ChannelMember>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCrossRef(crossRef: ChannelMembership)

    /**
     * ChatMessage is keyed only by its auto id, so a message with id 0 always becomes a new row,
     * and the same message_guid inserted twice this way gives two rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessage(message: ChatMessage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLastUpdated(lastUpdated: ChannelLastUpdated)

    /**
     * Only confirmed rows go; undelivered and failed messages of the channel stay in the table.
     */
    @Query("DELETE FROM ChatMessage WHERE channel_guid = :channelGuid AND delivered = 1")
    suspend fun deleteDeliveredMessages(channelGuid: String)

    @Query("DELETE FROM ChatMessage WHERE message_guid = :guid")
    suspend fun deleteMessageByGuid(guid: String)

    @Query("DELETE FROM LastUpdated WHERE channel_guid = :channelGuid")
    suspend fun deleteLastUpdated(channelGuid: String)

    @Query("DELETE FROM Channel")
    fun clearChannels()

    @Query("DELETE FROM User")
    fun clearUsers()

    @Query("DELETE FROM CrossRef")
    fun clearCrossRefs()

    @Query("DELETE FROM ChatMessage")
    fun clearMessages()

    /**
     * Newest first by id, which is insertion order, not by date; date is the Long stored for the
     * Date column, and at most limit rows come back.
     */
    @Query("SELECT * FROM ChatMessage WHERE channel_guid = :channelGuid AND date >= :date ORDER BY id DESC LIMIT :limit")
    suspend fun getMessagesSince(channelGuid: String, date: Long, limit: Int): List<ChatMessage>

    @Query("SELECT * FROM ChatMessage WHERE message_guid = :guid LIMIT 1")
    suspend fun getMessageByGuid(guid: String): ChatMessage?

    @Query("SELECT * FROM LastUpdated WHERE channel_guid = :channelGuid")
    suspend fun getLastUpdated(channelGuid: String): ChannelLastUpdated?

    @Query("SELECT date FROM ChatMessage WHERE channel_guid = :channelGuid AND failed = 1 ORDER BY id DESC LIMIT 1")
    fun getLatestFailedDate(channelGuid: String): Date?

    @Query("SELECT * FROM ChatMessage WHERE channel_guid = :channelGuid AND failed = 1")
    fun getFailedMessagesLiveData(channelGuid: String): LiveData<List<ChatMessage>>
}
