/*
 * Reads and writes Acknowledgement as a JSON object with keys message_type and payload. The string
 * goes through a String adapter and the nested object through an AcknowledgementPayload adapter,
 * both fetched from the Moshi instance given to the constructor. fromJson gathers keys in any
 * order into nullable locals and builds the object only after the closing brace. toJson writes the
 * two keys in fixed order.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AcknowledgementJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Acknowledgement>() {
    /**
     * Position in this list is what selectName returns: 0 for message_type, 1 for payload, -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message_type", "payload")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message_type")

    private val acknowledgementPayloadAdapter: JsonAdapter<AcknowledgementPayload> =
        moshi.adapter(AcknowledgementPayload::class.java, emptySet(), "payload")

    override fun fromJson(reader: JsonReader): Acknowledgement {
        var messageType: String? = null
        var payload: AcknowledgementPayload? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply overwrites the earlier value, so the last occurrence wins; an
            // explicit JSON null fails at once with unexpectedNull.
            when (reader.selectName(options)) {
                0 ->
                    messageType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "message_type",
                            "message_type",
                            reader,
                        )

                1 ->
                    payload =
                        acknowledgementPayloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "payload",
                            "payload",
                            reader,
                        )

                -1 -> {
                    // Unknown keys are discarded together with their whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared is caught here with missingProperty.
        return Acknowledgement(
            message_type = messageType ?: throw Util.missingProperty("message_type", "message_type", reader),
            payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Acknowledgement?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message_type")
        stringAdapter.toJson(writer, value.message_type)
        writer.name("payload")
        acknowledgementPayloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    /**
     * Capacity 37 is the exact length: 21 for the prefix, 15 for the name, 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("Acknowledgement").append(')') }
}
