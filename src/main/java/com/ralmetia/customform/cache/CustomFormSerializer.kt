/*
 * Turns a custom form request into a JSON string through its map form, and parses such strings
 * back; both are static for Java callers.
 */
package com.ralmetia.customform.cache

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.customform.CustomFormRequest
import org.json.JSONException
import org.json.JSONObject

class CustomFormSerializer {

    companion object {

        @JvmStatic
        fun serialize(customFormRequest: CustomFormRequest): String {
            return RetrofitConverters.toJson(customFormRequest.toMap())
        }

        /**
         * Throws JSONException when data does not parse as a JSON object.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun deserialize(data: String): CustomFormRequest {
            return CustomFormRequest.fromJson(JSONObject(data))
        }
    }
}
