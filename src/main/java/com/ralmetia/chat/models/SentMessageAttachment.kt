/*
 * Carries the guids of attachments to send as one JSON list under attachment_guids.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SentMessageAttachment(
    val attachment_guids: List<String>
)
