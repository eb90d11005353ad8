/*
 * Serializes TypingIndicator to and from a JSON object with message_type and payload keys, handing
 * the payload to the TypingIndicatorPayload adapter. Because message_type has a default, fromJson
 * builds the object through the defaults constructor. That constructor is found once by reflection
 * and cached, and an Int mask tells it which arguments to replace with their defaults.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TypingIndicatorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TypingIndicator>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message_type", "payload")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "message_type")

  private val typingIndicatorPayloadAdapter: JsonAdapter<TypingIndicatorPayload> =
      moshi.adapter<TypingIndicatorPayload>(TypingIndicatorPayload::class.java, emptySet(),
      "payload")

  @Volatile
  private var constructorRef: Constructor<TypingIndicator>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TypingIndicator").append(')') }

  override fun fromJson(reader: JsonReader): TypingIndicator {
    var messageType: String? = null
    var payload: TypingIndicatorPayload? = null
    // Example: input holding only payload leaves the mask at -1 and messageType null, so the
    // object gets "typing_indicator". Reading message_type turns the mask into -2, which keeps the
    // parsed string instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          messageType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("message_type", "message_type", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> payload = typingIndicatorPayloadAdapter.fromJson(reader) ?:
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
    val localConstructor: Constructor<TypingIndicator> = this.constructorRef ?:
        TypingIndicator::class.java.getDeclaredConstructor(String::class.java,
            TypingIndicatorPayload::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        messageType,
        payload ?: throw Util.missingProperty("payload", "payload", reader),
        mask0,
        null
    )
  }

  /**
   * Always writes message_type, even when it equals the default, so the output never depends on
   * the reader knowing that default.
   */
  override fun toJson(writer: JsonWriter, value: TypingIndicator?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message_type")
    stringAdapter.toJson(writer, value.message_type)
    writer.name("payload")
    typingIndicatorPayloadAdapter.toJson(writer, value.payload)
    writer.endObject()
  }
}
