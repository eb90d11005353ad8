/*
 * Maps TypingIndicatorPayload to and from a JSON object whose two string keys, channel_guid and
 * chat_user_guid, share one String adapter. Both keys are required, so parsing fails if either is
 * missing or null, and the object is made with its normal constructor.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TypingIndicatorPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TypingIndicatorPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("channel_guid", "chat_user_guid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "channel_guid")

  /**
   * 44 is the exact output length: 21 characters for the prefix, 22 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("TypingIndicatorPayload").append(')') }

  override fun fromJson(reader: JsonReader): TypingIndicatorPayload {
    var channelGuid: String? = null
    var chatUserGuid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice keeps its last value, and unknown keys are skipped together with their
      // values.
      when (reader.selectName(options)) {
        0 -> channelGuid = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("channel_guid", "channel_guid", reader)
        1 -> chatUserGuid = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("chat_user_guid", "chat_user_guid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TypingIndicatorPayload(
        channel_guid = channelGuid ?: throw Util.missingProperty("channel_guid", "channel_guid",
            reader),
        chat_user_guid = chatUserGuid ?: throw Util.missingProperty("chat_user_guid", "chat_user_guid",
            reader)
    )
  }

  /**
   * Output order is always channel_guid then chat_user_guid, whatever order the input used.
   */
  override fun toJson(writer: JsonWriter, value: TypingIndicatorPayload?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channel_guid")
    stringAdapter.toJson(writer, value.channel_guid)
    writer.name("chat_user_guid")
    stringAdapter.toJson(writer, value.chat_user_guid)
    writer.endObject()
  }
}
