package com.ralmetia.chat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/** When the user last looked at a channel; one row per channel guid. */
@Entity(tableName = "LastUpdated")
data class ChannelLastUpdated(
    @PrimaryKey @ColumnInfo(name = "channel_guid") val channelGuid: String,
    val date: Date
)
