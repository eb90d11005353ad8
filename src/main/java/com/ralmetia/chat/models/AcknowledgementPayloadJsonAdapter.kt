/*
 * Reads and writes AcknowledgementPayload as a JSON object with keys message_guid and received,
 * using a String adapter and a primitive boolean adapter taken from Moshi at construction.
 * fromJson accepts keys in any order, skips unknown ones, and constructs the payload only after
 * the object closes, throwing if either field is null or absent. toJson emits both keys in fixed
 * order.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AcknowledgementPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AcknowledgementPayload>() {
    /**
     * Index order matches the when branches: 0 is message_guid, 1 is received.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message_guid", "received")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message_guid")

    /**
     * javaPrimitiveType asks Moshi for the primitive boolean adapter rather than the boxed one;
     * the !! cannot fail for Boolean.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "received")

    override fun fromJson(reader: JsonReader): AcknowledgementPayload {
        var messageGuid: String? = null
        // Nullable local so that a missing received key can be told apart from false.
        var received: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    messageGuid =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "message_guid",
                            "message_guid",
                            reader,
                        )

                1 ->
                    received =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "received",
                            "received",
                            reader,
                        )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AcknowledgementPayload(
            message_guid = messageGuid ?: throw Util.missingProperty("message_guid", "message_guid", reader),
            received = received ?: throw Util.missingProperty("received", "received", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AcknowledgementPayload?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message_guid")
        stringAdapter.toJson(writer, value.message_guid)
        writer.name("received")
        booleanAdapter.toJson(writer, value.received)
        writer.endObject()
    }

    /**
     * 21 prefix characters + 22 for the name + 1 parenthesis = 44, so the builder never grows.
     */
    override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("AcknowledgementPayload").append(')') }
}
