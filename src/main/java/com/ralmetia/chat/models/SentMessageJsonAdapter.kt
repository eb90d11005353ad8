/*
 * Converts SentMessage objects to and from JSON objects keyed message_type, message_guid and
 * payload, reusing a String adapter and a SentMessagePayload adapter from the same Moshi instance.
 * fromJson accepts keys in any order and builds the object through a reflectively found
 * constructor that also takes a default mask, so an absent message_type is left to the class
 * default. toJson always writes all three keys in a fixed order.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SentMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentMessage>() {
  /**
   * The position of each key fixes the index selectName returns: 0, 1 or 2, or -1 for any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message_type", "message_guid",
      "payload")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "message_type")

  private val sentMessagePayloadAdapter: JsonAdapter<SentMessagePayload> =
      moshi.adapter<SentMessagePayload>(SentMessagePayload::class.java, emptySet(), "payload")

  /**
   * Set on the first fromJson call and reused after that; if threads race, each may look it up and
   * store an equivalent value.
   */
  @Volatile
  private var constructorRef: Constructor<SentMessage>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SentMessage").append(')') }

  override fun fromJson(reader: JsonReader): SentMessage {
    var messageType: String? = null
    var messageGuid: String? = null
    var payload: SentMessagePayload? = null
    // Starts with all bits set, which means use the defaults; reading message_type clears bit 0
    // (-1 and -2 gives -2), so the constructor keeps the parsed string.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          messageType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("message_type", "message_type", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // A repeated key overwrites the earlier value, while an explicit JSON null throws instead
        // of counting as absent; missing message_guid or payload throws later, when the
        // constructor arguments are built.
        1 -> messageGuid = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("message_guid", "message_guid", reader)
        2 -> payload = sentMessagePayloadAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payload", "payload", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    val localConstructor: Constructor<SentMessage> = this.constructorRef ?:
        SentMessage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            SentMessagePayload::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return localConstructor.newInstance(
        messageType,
        messageGuid ?: throw Util.missingProperty("message_guid", "message_guid", reader),
        payload ?: throw Util.missingProperty("payload", "payload", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: SentMessage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message_type")
    stringAdapter.toJson(writer, value.message_type)
    writer.name("message_guid")
    stringAdapter.toJson(writer, value.message_guid)
    writer.name("payload")
    sentMessagePayloadAdapter.toJson(writer, value.payload)
    writer.endObject()
  }
}
