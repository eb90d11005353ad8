package com.ralmetia.h.converters

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * These are custom converters for Retrofit
 */
class RetrofitConverters {

    // These are custom converters for JSON requests and responses
    companion object COMPANION {

        /**
         * toMediaTypeOrNull yields null rather than throwing on a malformed string, and bodies
         * built with a null type carry no Content-Type.
         */
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        val responseConverter: Converter<ResponseBody, Map<String, Any>?>
            get() = RESPONSE_CONVERTER

        /**
         * Shallow, so nested objects and arrays stay as JSONObject and JSONArray values, unlike
         * JSONObject.toMap().
         */
        private val JSON_TO_MAP_OP: (JSONObject) -> Map<String, Any> = { json ->
            json.keys().asSequence().map { it to json[it] }.toMap()
        }

        /**
         * Must stay below JSON_TO_MAP_OP, because companion properties initialise in declaration
         * order and moving it up would pass null.
         */
        private val RESPONSE_CONVERTER: Converter<ResponseBody, Map<String, Any>?> = toJsonResponseConverter(JSON_TO_MAP_OP)

        val mapBodyConverter: Converter<Map<*, *>, RequestBody>
            get() = MAP_BODY_CONVERTER

        // Requests as Map to JSON String
        private val MAP_BODY_CONVERTER: Converter<Map<*, *>, RequestBody> =
            Converter<Map<*, *>, RequestBody> {
                JSONObject(it).toString().toRequestBody(RetrofitConverters.JSON_MEDIA_TYPE)
            }

        /** Reads a JSON object response body with parser. */
        fun <T> responseConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> =
            Converter { body -> parser(JSONObject(body.string())) }

        /** Sends the map built by mapper as a JSON request body. */
        fun <T> requestConverter(mapper: (T) -> Map<String, *>): Converter<T, RequestBody> =
            Converter { value -> JSONObject(mapper(value)).toString().toRequestBody(JSON_MEDIA_TYPE) }

        /** JSON text of a map or JSON object (null stays "null"). */
        fun toJson(value: Any?): String = when (value) {
            null -> "null"
            is JSONObject -> value.toString()
            is Map<*, *> -> JSONObject(value).toString()
            else -> JSONObject.wrap(value)?.toString() ?: value.toString()
        }

        fun toMap(json: JSONObject): Map<String, Any?> = json.toMap()

        val stringBodyConverter: Converter<String, RequestBody>
            get() = STRING_BODY_CONVERTER
        private val STRING_BODY_CONVERTER: Converter<String, RequestBody> =
            Converter<String, RequestBody> {
                // The string is sent unchanged, neither quoted nor checked as JSON.
                it.toRequestBody(RetrofitConverters.JSON_MEDIA_TYPE)
            }
    }
}
