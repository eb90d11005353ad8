/*
 * Cached channel row whose Boolean and Date fields are INTEGER columns; both dates default to
 * epoch zero.
 */
package com.ralmetia.chat.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/** A row of the Channel table. */
@Entity(tableName = "Channel")
data class ChannelInfo(
    @PrimaryKey var channelId: Int = 0,
    var guid: String = "",
    var displayName: String = "",
    var unread: Boolean = false,
    var previewText: String = "",
    var updatedAt: Date = Date(0),
    var lastFailedMessage: Date = Date(0)
) {
    /**
     * A flag, not a count: applyMessage only ever sets it.
     */
    fun hasUnread(): Boolean = unread
}
