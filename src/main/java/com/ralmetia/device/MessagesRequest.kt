/*
 * Holds device, group and channel values for a messages request and serializes them through a
 * companion converter under the device_id, group_id and channels keys.
 */
package com.ralmetia.device

import com.ralmetia.h.converters.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

class MessagesRequest {

    var deviceId: String? = null
        private set
    var groupId: String? = null
        private set
    var channels: List<String>? = null
        private set

    /**
     * Written by hand because this is a plain class; the channels lists compare element by
     * element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessagesRequest) return false
        return deviceId == other.deviceId && groupId == other.groupId && channels == other.channels
    }

    /**
     * Matches equals: a null field adds 0, and each step multiplies by 31 before adding the next
     * field's hash.
     */
    override fun hashCode(): Int {
        var result = deviceId?.hashCode() ?: 0
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + (channels?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "MessagesRequest(deviceId=$deviceId, groupId=$groupId, channels=$channels)"

    companion object {
        /**
         * Typed as a Converter producing a RequestBody; null fields go into the map as null
         * values.
         */
        val converter: Converter<*, RequestBody> = RetrofitConverters.requestConverter { r: MessagesRequest ->
            mapOf("device_id" to r.deviceId, "group_id" to r.groupId, "channels" to r.channels)
        }
    }
}
