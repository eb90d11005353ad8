/*
 * Moshi-mapped message holding a type string and a received-message payload.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceivedMessage(
    val message_type: String,
    val payload: ReceivedMessagePayload
)
