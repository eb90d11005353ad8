/*
 * Carries one received chat message in the shape it arrives as JSON, with property names that
 * match the wire keys, and converts it into a ChatMessage. The first and last name fields are
 * decoded but toChatMessage does not pass them on.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * All twelve properties are non-null and have no defaults, so the JSON must supply every key with
 * a non-null value.
 */
@JsonClass(generateAdapter = true)
data class ReceivedMessagePayload(
    val message_guid: String,
    val channel_guid: String,
    val from_name: String,
    val from_guid: String,
    val sent_at: Date,
    val message: String,
    val from_first_name: String,
    val from_last_name: String,
    val from_me: Boolean,
    val is_system_message: Boolean,
    val preview_text: String,
    val attachments: List<Attachment>,
) {
    // Builds a ChatMessage from this payload; the id, pending flag and attachment error text keep their defaults.
    fun toChatMessage() = ChatMessage(
        messageGuid = message_guid,
        channelGuid = channel_guid,
        from = from_guid,
        name = from_name,
        date = sent_at,
        text = message,
        isFromMe = from_me,
        isSystemMessage = is_system_message,
        storedPreviewText = preview_text,
        attachments = attachments
    )
}
