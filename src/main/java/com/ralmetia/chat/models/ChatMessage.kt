package com.ralmetia.chat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date
import java.util.UUID

/**
 * One chat message as stored in the ChatMessage table. Attachments are not stored. A new message
 * gets a random guid; own messages count as undelivered until the server confirms them.
 */
@Entity(tableName = "ChatMessage")
data class ChatMessage(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo(name = "message_guid") var messageGuid: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "channel_guid") var channelGuid: String = "",
    @ColumnInfo(name = "fromMe") var isFromMe: Boolean = false,
    var name: String = "",
    var date: Date = Date(),
    var text: String = "",
    @ColumnInfo(name = "failed") var isFailed: Boolean = false,
    @ColumnInfo(name = "delivered") var isDelivered: Boolean = !isFromMe,
    var isSystemMessage: Boolean = false,
    @ColumnInfo(name = "_previewText") var storedPreviewText: String = "",
    @Ignore var from: String = "",
    @Ignore var attachments: List<Attachment> = listOf(),
    @Ignore var attachmentIds: List<String> = listOf(),
    @Ignore var isSeen: Boolean = false,
    @Ignore var isUnread: Boolean = false,
    @Ignore var showUnreadMarker: Boolean = isUnread
) {
    fun deepCopy(): ChatMessage = copy(date = Date(date.time), attachments = attachments.toList())

    companion object {
        private val EMPTY = ChatMessage(messageGuid = "", date = Date(0))

        @JvmStatic
        fun empty(): ChatMessage = EMPTY
    }
}
