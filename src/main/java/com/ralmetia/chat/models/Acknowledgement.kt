/*
 * Moshi-mapped message holding a type string and an acknowledgement payload.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Acknowledgement(
    val message_type: String,
    val payload: AcknowledgementPayload
)
