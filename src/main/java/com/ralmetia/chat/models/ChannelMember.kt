package com.ralmetia.chat.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of the User table: one participant of a channel. */
@Entity(tableName = "User")
data class ChannelMember(
    @PrimaryKey(autoGenerate = true) var userId: Int = 0,
    var guid: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var fullName: String? = null,
    var imageUrl: String = "",
    var isMe: Boolean = false,
    var email: String = "",
    var contactType: String = ""
)
