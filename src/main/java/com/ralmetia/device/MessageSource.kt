/*
 * Describes a message sender by name and email. It is built from JSON or from a push-record user,
 * and toMap supplies the map for its request converter.
 */
package com.ralmetia.device

import app.contact.PushMessageRecordDetails
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import org.json.JSONObject

data class MessageSource(
    val name: String,
    val email: String
) {

    fun toMap(): Map<String, String> = mapOf("name" to name, "email" to email)

    companion object {

        val fromJson: (JSONObject) -> MessageSource = { o ->
            MessageSource(JsonUtils.getString(o, "name"), JsonUtils.getString(o, "email"))
        }

        // A null user yields a null source, while a null name or email inside a present user
        // becomes an empty string.
        val fromNode: (PushMessageRecordDetails.FromUser?) -> MessageSource? = { fromUser ->
            fromUser?.let { MessageSource(fromUser.name ?: "", fromUser.email ?: "") }
        }

        val converter = RetrofitConverters.requestConverter(MessageSource::toMap)
    }
}
