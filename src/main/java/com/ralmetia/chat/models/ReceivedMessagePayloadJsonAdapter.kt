/*
 * Reads and writes ReceivedMessagePayload as a JSON object keyed by the snake_case names in
 * options. The constructor fetches one delegate adapter per value type from the given Moshi, and
 * both fromJson and toJson route every field through those delegates. fromJson gathers fields into
 * nullable locals in whatever order the object lists them, rejects an explicit JSON null the
 * moment it is read, and checks for absent keys only after endObject, so a payload is built only
 * when all twelve keys are present. toJson writes all twelve keys in a fixed order and refuses a
 * null value.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

/**
 * The delegate adapters are resolved once here from the supplied Moshi and reused for every read
 * and write, so how sent_at and each Attachment are encoded depends on what that Moshi has
 * registered.
 */
class ReceivedMessagePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReceivedMessagePayload>() {
    /**
     * The position of each name is the number selectName returns, so this order must stay in step
     * with the when branches in fromJson: "sent_at" is index 4 and is read by branch 4 with
     * dateAdapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "message_guid", "channel_guid", "from_name", "from_guid", "sent_at",
        "message", "from_first_name", "from_last_name", "from_me", "is_system_message",
        "preview_text", "attachments"
    )

    /**
     * One String adapter serves all eight string fields; the trailing name is only the field Moshi
     * reports if the lookup fails.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "message_guid"
    )

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(
        Date::class.java,
        emptySet(), "sent_at"
    )

    /**
     * Boolean::class.java is the primitive boolean class in Kotlin; this one adapter serves both
     * from_me and is_system_message.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "from_me"
    )

    /**
     * Built from a parameterized List<Attachment> type so Moshi supplies a collection adapter that
     * delegates each element to its Attachment adapter.
     */
    private val listOfAttachmentAdapter: JsonAdapter<List<Attachment>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, Attachment::class.java
        ), emptySet(),
        "attachments"
    )

    /**
     * Keys may arrive in any order; a repeated key overwrites the earlier value, since each branch
     * only assigns its local.
     */
    override fun fromJson(reader: JsonReader): ReceivedMessagePayload {
        // Null in these locals means the key has not been seen yet, which is how the checks after
        // endObject detect an absent key.
        var messageGuid: String? = null
        var channelGuid: String? = null
        var fromName: String? = null
        var fromGuid: String? = null
        var sentAt: Date? = null
        var message: String? = null
        var fromFirstName: String? = null
        var fromLastName: String? = null
        var fromMe: Boolean? = null
        var isSystemMessage: Boolean? = null
        var previewText: String? = null
        var attachments: List<Attachment>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the options index for a known key, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    messageGuid = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails here with unexpectedNull, which is a different
                    // error from the missingProperty raised later for an absent key;
                    // {"message_guid": null} stops at this point.
                    if (messageGuid == null) {
                        throw Util.unexpectedNull(
                            "message_guid",
                            "message_guid", reader
                        )
                    }
                }
                1 -> {
                    channelGuid = stringAdapter.fromJson(reader)
                    if (channelGuid == null) {
                        throw Util.unexpectedNull(
                            "channel_guid", "channel_guid",
                            reader
                        )
                    }
                }
                2 -> {
                    fromName = stringAdapter.fromJson(reader)
                    if (fromName == null) {
                        throw Util.unexpectedNull(
                            "from_name",
                            "from_name", reader
                        )
                    }
                }
                3 -> {
                    fromGuid = stringAdapter.fromJson(reader)
                    if (fromGuid == null) {
                        throw Util.unexpectedNull(
                            "from_guid", "from_guid",
                            reader
                        )
                    }
                }
                4 -> {
                    // The accepted date format is whatever the Date adapter from Moshi reads.
                    sentAt = dateAdapter.fromJson(reader)
                    if (sentAt == null) {
                        throw Util.unexpectedNull(
                            "sent_at", "sent_at",
                            reader
                        )
                    }
                }
                5 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull(
                            "message",
                            "message", reader
                        )
                    }
                }
                6 -> {
                    fromFirstName = stringAdapter.fromJson(reader)
                    if (fromFirstName == null) {
                        throw Util.unexpectedNull(
                            "from_first_name", "from_first_name",
                            reader
                        )
                    }
                }
                7 -> {
                    fromLastName = stringAdapter.fromJson(reader)
                    if (fromLastName == null) {
                        throw Util.unexpectedNull(
                            "from_last_name", "from_last_name",
                            reader
                        )
                    }
                }
                8 -> {
                    fromMe = booleanAdapter.fromJson(reader)
                    if (fromMe == null) {
                        throw Util.unexpectedNull(
                            "from_me", "from_me",
                            reader
                        )
                    }
                }
                9 -> {
                    isSystemMessage = booleanAdapter.fromJson(reader)
                    if (isSystemMessage == null) {
                        throw Util.unexpectedNull(
                            "is_system_message", "is_system_message",
                            reader
                        )
                    }
                }
                10 -> {
                    previewText = stringAdapter.fromJson(reader)
                    if (previewText == null) {
                        throw Util.unexpectedNull(
                            "preview_text", "preview_text",
                            reader
                        )
                    }
                }
                11 -> {
                    attachments = listOfAttachmentAdapter.fromJson(reader)
                    // An empty array passes this check; only a JSON null for the key is rejected.
                    if (attachments == null) {
                        throw Util.unexpectedNull(
                            "attachments",
                            "attachments", reader
                        )
                    }
                }
                -1 -> {
                    // Both the unknown name and its value are consumed so the loop can reach the
                    // next key; a nested object or array under that key is skipped whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before the presence checks, so an unknown trailing key is
        // still consumed first.
        reader.endObject()
        // Checks run in options order, so when several keys are absent the error names the
        // earliest one: missing both sent_at and from_me reports sent_at.
        if (messageGuid == null) {
            throw Util.missingProperty("message_guid", "message_guid", reader)
        }
        if (channelGuid == null) {
            throw Util.missingProperty("channel_guid", "channel_guid", reader)
        }
        if (fromName == null) {
            throw Util.missingProperty("from_name", "from_name", reader)
        }
        if (fromGuid == null) {
            throw Util.missingProperty("from_guid", "from_guid", reader)
        }
        if (sentAt == null) {
            throw Util.missingProperty("sent_at", "sent_at", reader)
        }
        if (message == null) {
            throw Util.missingProperty("message", "message", reader)
        }
        if (fromFirstName == null) {
            throw Util.missingProperty("from_first_name", "from_first_name", reader)
        }
        if (fromLastName == null) {
            throw Util.missingProperty("from_last_name", "from_last_name", reader)
        }
        if (fromMe == null) {
            throw Util.missingProperty("from_me", "from_me", reader)
        }
        if (isSystemMessage == null) {
            throw Util.missingProperty("is_system_message", "is_system_message", reader)
        }
        if (previewText == null) {
            throw Util.missingProperty("preview_text", "preview_text", reader)
        }
        if (attachments == null) {
            throw Util.missingProperty("attachments", "attachments", reader)
        }
        // The checks above smart-cast every local to non-null, and the positional arguments follow
        // the constructor's declaration order.
        return ReceivedMessagePayload(
            messageGuid, channelGuid, fromName, fromGuid, sentAt, message,
            fromFirstName, fromLastName, fromMe, isSystemMessage, previewText,
            attachments
        )
    }

    /**
     * Null is refused rather than written as JSON null; callers needing nullable output wrap this
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: ReceivedMessagePayload?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always written, in the same order as options, so the output carries all the
        // keys fromJson requires.
        writer.beginObject()
        writer.name("message_guid")
        stringAdapter.toJson(writer, value.message_guid)
        writer.name("channel_guid")
        stringAdapter.toJson(writer, value.channel_guid)
        writer.name("from_name")
        stringAdapter.toJson(writer, value.from_name)
        writer.name("from_guid")
        stringAdapter.toJson(writer, value.from_guid)
        writer.name("sent_at")
        dateAdapter.toJson(writer, value.sent_at)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("from_first_name")
        stringAdapter.toJson(writer, value.from_first_name)
        writer.name("from_last_name")
        stringAdapter.toJson(writer, value.from_last_name)
        writer.name("from_me")
        booleanAdapter.toJson(writer, value.from_me)
        writer.name("is_system_message")
        booleanAdapter.toJson(writer, value.is_system_message)
        writer.name("preview_text")
        stringAdapter.toJson(writer, value.preview_text)
        writer.name("attachments")
        listOfAttachmentAdapter.toJson(writer, value.attachments)
        writer.endObject()
    }

    /**
     * Only labels the adapter in debug output.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ReceivedMessagePayload"})"
    }
}
