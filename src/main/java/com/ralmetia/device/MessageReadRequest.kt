/*
 * Carries a device id and a conversation id, serialized under device_id and conversation_id keys
 * by the map function passed to RetrofitConverters.requestConverter.
 */
package com.ralmetia.device

import com.ralmetia.h.converters.RetrofitConverters

data class MessageReadRequest(
    private var deviceId: String?,
    private var conversationId: String?
) {

    fun toSerializedMap(): Map<String, Any?> = mapOf(
        "device_id" to deviceId,
        "conversation_id" to conversationId
    )

    companion object {
        val converter = RetrofitConverters.requestConverter(MessageReadRequest::toSerializedMap)
    }
}
