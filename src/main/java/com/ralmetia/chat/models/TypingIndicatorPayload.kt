/*
 * Names the channel and chat user that a typing indicator refers to.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TypingIndicatorPayload(
  val channel_guid: String,
  val chat_user_guid: String
)
