package com.ralmetia.messages.data

import androidx.room.TypeConverter
import com.ralmetia.device.MessageSource
import com.ralmetia.h.converters.RetrofitConverters
import org.json.JSONObject

/**
 * Room type converters that store a [MessageSource] as a single
 * JSON-encoded string column and read it back via [MessageSource.fromJson].
 */
class DeviceSnapshotMapper {

    companion object {

        @JvmStatic
        @TypeConverter
        fun toJsonString(messageSource: MessageSource?): String? {
            // A null source stays a null column; otherwise the source's map form is written as one
            // JSON string.
            return messageSource?.toMap()?.let { data -> RetrofitConverters.toJson(data) }
        }

        @JvmStatic
        @TypeConverter
        fun fromJsonString(value: String?): MessageSource? {
            // Null column reads back as null; a non-JSON string makes the JSONObject constructor
            // throw.
            return value?.let {
                MessageSource.fromJson(JSONObject(it))
            }
        }
    }
}
