package com.ralmetia.chat.models

import androidx.room.Entity

/** A row of the CrossRef table linking a channel to one of its users. */
@Entity(tableName = "CrossRef", primaryKeys = ["channelId", "userId"])
data class ChannelMembership(
    val channelId: Int,
    val userId: Int
)
