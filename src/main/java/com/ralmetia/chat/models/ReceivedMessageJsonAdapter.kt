/*
 * Maps ReceivedMessage to and from a JSON object with keys message_type and payload. The string
 * goes through a String adapter and the nested object through the ReceivedMessagePayload adapter
 * that Moshi supplies at construction. fromJson reads keys in whatever order they arrive into
 * nullable locals and creates the message only once the object is closed, so both keys are
 * required and neither may be null. toJson writes message_type and then payload.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReceivedMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReceivedMessage>() {
    /**
     * selectName returns the index into this list, matching the 0 and 1 branches below; unlisted
     * keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message_type", "payload")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message_type")

    private val receivedMessagePayloadAdapter: JsonAdapter<ReceivedMessagePayload> =
        moshi.adapter(ReceivedMessagePayload::class.java, emptySet(), "payload")

    override fun fromJson(reader: JsonReader): ReceivedMessage {
        var messageType: String? = null
        var payload: ReceivedMessagePayload? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    messageType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "message_type",
                            "message_type",
                            reader,
                        )

                // Duplicate keys overwrite, so the last value wins; JSON null here fails
                // immediately rather than at construction.
                1 ->
                    payload =
                        receivedMessagePayloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "payload",
                            "payload",
                            reader,
                        )

                -1 -> {
                    // skipValue drops the whole value, including nested arrays or objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReceivedMessage(
            message_type = messageType ?: throw Util.missingProperty("message_type", "message_type", reader),
            payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ReceivedMessage?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message_type")
        stringAdapter.toJson(writer, value.message_type)
        writer.name("payload")
        receivedMessagePayloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    /**
     * Initial capacity 37 fits the 21-character prefix, the 15-character name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("ReceivedMessage").append(')') }
}
