/*
 * Holds a message's channel, text and attachments for Moshi-based JSON mapping.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SentMessagePayload(
  val channel_guid: String,
  val message: String,
  val attachments: List<SentMessageAttachment>
)
