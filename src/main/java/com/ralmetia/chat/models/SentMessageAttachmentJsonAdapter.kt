/*
 * Reads and writes SentMessageAttachment as a JSON object with the single key attachment_guids,
 * handing the list itself to a List<String> adapter fetched from Moshi at construction. fromJson
 * skips any other key, rejects a null list at once and an absent one after endObject; toJson
 * refuses a null value and always writes the key.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SentMessageAttachmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SentMessageAttachment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("attachment_guids")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "attachment_guids"
    )

    override fun fromJson(reader: JsonReader): SentMessageAttachment {
        var attachmentGuids: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is attachment_guids, the only entry in options; -1 covers every other key.
            when (reader.selectName(options)) {
                0 -> {
                    attachmentGuids = listOfStringAdapter.fromJson(reader)
                    // An empty list is accepted; only a JSON null is rejected here.
                    if (attachmentGuids == null) {
                        throw Util.unexpectedNull(
                            "attachment_guids",
                            "attachment_guids", reader
                        )
                    }
                }
                -1 -> {
                    // The unknown key's name and whole value are consumed so reading can continue
                    // with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The elvis throw fires only when the key never appeared, since a present null has already
        // thrown inside the loop.
        return SentMessageAttachment(
            attachmentGuids
                ?: throw Util.missingProperty("attachment_guids", "attachment_guids", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SentMessageAttachment?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attachment_guids")
        listOfStringAdapter.toJson(writer, value.attachment_guids)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"SentMessageAttachment"})"
    }
}
