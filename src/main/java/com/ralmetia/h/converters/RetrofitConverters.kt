/*
 * Builds Retrofit converters from lambdas and converts between org.json values and Kotlin
 * collections. Request converters serialize to JSON text with RetrofitConverters.JSON_MEDIA_TYPE,
 * and the response converter parses the whole body as one JSON object.
 */
package com.ralmetia.h.converters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter

// These are custom converters for Retrofit

fun <T : Any> toMapRequestConverter(op: ((data: T) -> Map<String, Any>)) : Converter<*, RequestBody> = object : Converter<T, RequestBody>{
  // If the map cannot become JSON, toJSON returns an empty string, so an empty body is sent.
  override fun convert(value: T): RequestBody = op(value).toJSON().toRequestBody(RetrofitConverters.JSON_MEDIA_TYPE)
}

fun <T : Any> toJsonRequestConverter(op : ((obj: T)-> JSONObject)) : Converter<*, RequestBody> = object : Converter<T, RequestBody>{
  override fun convert(value: T): RequestBody = op(value).toString(0).toRequestBody(RetrofitConverters.JSON_MEDIA_TYPE)
}

fun <T> toJsonResponseConverter(op: ((json: JSONObject) -> T)) : Converter<ResponseBody, T?> = object : Converter<ResponseBody, T?>{
  // A null body returns null before parsing, and any exception from JSONObject or op is printed
  // and also yields null, so both cases reach the caller as null.
  override fun convert(body: ResponseBody?): T? = try { op(JSONObject(body?.string() ?: return null)) }catch (e: Exception){ e.printStackTrace();null }
}



fun Map<*, *>.toJSON() = try {
  JSONObject(this).toString(0)
} catch (e: JSONException) {
  // Only the first 100 characters of the message are recorded, wrapped in a RuntimeException, and
  // the caller gets an empty string.
  FirebaseCrashlytics.getInstance().recordException(RuntimeException(e.message?.take(100) ?: ""))
  // Log Non-fatal exception to firebase
  ""
}

@Throws(JSONException::class)
fun JSONArray.toList(): List<Any?> {
  val list = arrayListOf<Any?>()
  // For an empty array the range is 0..-1, which has no steps, so an empty list is returned.
  for (i in IntProgression.fromClosedRange(0, length() - 1,1)) {
    // Nested arrays and objects are converted recursively, so the result holds only lists, maps
    // and leaf values.
    val value = get(i).let { value ->
      when (value) {
        is JSONArray -> value.toList()
        is JSONObject -> value.toMap()
        else -> value
      }
    }
    list.add(value)
  }
  return list
}

/**
 * Convert a JSON to Map
 * @throws JSONException
 */
@Throws(JSONException::class)
fun JSONObject.toMap(): Map<String, Any> = keys().asSequence().map { it to  get(it).let { value -> when(value){ is JSONArray -> value.toList();is JSONObject -> value.toMap();else -> value } } }.toMap()
