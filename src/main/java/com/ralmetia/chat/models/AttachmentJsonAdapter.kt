/*
 * Converts Attachment objects to and from JSON for Moshi, using one adapter for the non-null
 * attachmentType and a nullable one for the seven optional strings. fromJson collects fields in
 * any order and records in a bitmask which ones were present. It then builds the object through
 * Kotlin's synthetic defaults constructor, found by reflection and cached, so absent keys take the
 * data class defaults. toJson writes all eight fields in declaration order.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttachmentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Attachment>() {
    @Volatile
    private var constructorRef: Constructor<Attachment>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "attachmentType",
            "imageThumbnailUrl",
            "fileUrl",
            "fileType",
            "displayText",
            "objectType",
            "objectGuid",
            "extraData",
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "attachmentType")

    /**
     * Same String type as stringAdapter but kept nullable, so the seven optional fields accept
     * JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imageThumbnailUrl")

    override fun fromJson(reader: JsonReader): Attachment {
        // Each bit still set tells the defaults constructor to use the default for that parameter
        var mask0 = -1
        var attachmentType: String? = null
        var imageThumbnailUrl: String? = null
        var fileUrl: String? = null
        var fileType: String? = null
        var displayText: String? = null
        var objectType: String? = null
        var objectGuid: String? = null
        var extraData: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // attachmentType is non-nullable: an explicit JSON null throws, while an
                    // absent key leaves bit 0 set so the default applies.
                    attachmentType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "attachmentType",
                            "attachmentType",
                            reader,
                        )
                    // Each case clears only its own bit. Example: a body with just attachmentType
                    // and fileUrl takes mask0 from -1 to 0xfffffffe, then to 0xfffffffa, leaving
                    // bits 1 and 3 to 7 set so those six fields get their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // An explicit null still clears the bit, so the null read here is passed as
                    // given instead of the default; both are null for these fields.
                    imageThumbnailUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    fileUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    fileType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    displayText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    objectType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    objectGuid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    extraData = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Parameters are the eight strings, then the Int mask, then the marker type that tells the
        // synthetic constructor apart from the primary one.
        val localConstructor: Constructor<Attachment> =
            this.constructorRef ?: Attachment::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Locals that were never set are passed as null; the mask makes the constructor replace
        // them with defaults, and null fills the marker slot.
        return localConstructor.newInstance(
            attachmentType,
            imageThumbnailUrl,
            fileUrl,
            fileType,
            displayText,
            objectType,
            objectGuid,
            extraData,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Attachment?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields go through nullValue, so whether their keys appear depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("attachmentType")
        stringAdapter.toJson(writer, value.attachmentType)
        writer.name("imageThumbnailUrl")
        nullableStringAdapter.toJson(writer, value.imageThumbnailUrl)
        writer.name("fileUrl")
        nullableStringAdapter.toJson(writer, value.fileUrl)
        writer.name("fileType")
        nullableStringAdapter.toJson(writer, value.fileType)
        writer.name("displayText")
        nullableStringAdapter.toJson(writer, value.displayText)
        writer.name("objectType")
        nullableStringAdapter.toJson(writer, value.objectType)
        writer.name("objectGuid")
        nullableStringAdapter.toJson(writer, value.objectGuid)
        writer.name("extraData")
        nullableStringAdapter.toJson(writer, value.extraData)
        writer.endObject()
    }

    /**
     * 32 = 21 prefix + 10 name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("Attachment").append(')') }
}
