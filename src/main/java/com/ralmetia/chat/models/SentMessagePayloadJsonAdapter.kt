/*
 * Reads and writes SentMessagePayload as a JSON object with channel_guid, message and attachments
 * keys. Both strings go through one String adapter, and attachments go through a List adapter
 * built with Types.newParameterizedType, so each element is handled by whatever adapter Moshi
 * resolves for SentMessageAttachment. All three fields are required, so the plain constructor is
 * called directly and no default mask is needed.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SentMessagePayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentMessagePayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("channel_guid", "message",
      "attachments")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "channel_guid")

  private val listOfSentMessageAttachmentAdapter: JsonAdapter<List<SentMessageAttachment>> =
      moshi.adapter<List<SentMessageAttachment>>(Types.newParameterizedType(List::class.java,
      SentMessageAttachment::class.java), emptySet(), "attachments")

  /**
   * 40 is the exact output length: 21 characters for the prefix, 18 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SentMessagePayload").append(')') }

  override fun fromJson(reader: JsonReader): SentMessagePayload {
    var channelGuid: String? = null
    var message: String? = null
    var attachments: List<SentMessageAttachment>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order; unknown ones return -1 and have both their name and their
      // value skipped, so nested content does not throw off the loop.
      when (reader.selectName(options)) {
        0 -> channelGuid = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("channel_guid", "channel_guid", reader)
        1 -> message = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("message", "message", reader)
        2 -> attachments = listOfSentMessageAttachmentAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("attachments", "attachments", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field that never appeared throws missingProperty here, while one present as null has
    // already thrown unexpectedNull inside the loop.
    return SentMessagePayload(
        channel_guid = channelGuid ?: throw Util.missingProperty("channel_guid", "channel_guid",
            reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        attachments = attachments ?: throw Util.missingProperty("attachments", "attachments", reader)
    )
  }

  /**
   * Writes all three keys every time, in a fixed order; a null value throws, so callers that need
   * null output wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: SentMessagePayload?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channel_guid")
    stringAdapter.toJson(writer, value.channel_guid)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("attachments")
    listOfSentMessageAttachmentAdapter.toJson(writer, value.attachments)
    writer.endObject()
  }
}
