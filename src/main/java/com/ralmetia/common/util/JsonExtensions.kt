package com.ralmetia.common.util

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/*
 * Receiver forms of the JsonUtils readers. key may be a dot path ("data.info"); a missing or
 * mistyped value gives the default, as in JsonUtils.
 */
fun JSONObject.readString(key: String): String = JsonUtils.getString(this, key)
fun JSONObject.getStringOrNull(key: String): String? = JsonUtils.getStringOrNull(this, key)
fun JSONObject.getStringList(key: String): List<String> = JsonUtils.getStringList(this, key)
fun JSONObject.getJsonObject(key: String): JSONObject = JsonUtils.getJsonObject(this, key)
fun <T> JSONObject.getObject(key: String, parser: (JSONObject) -> T): T? = JsonUtils.getObject(this, key, parser)
fun <T> JSONObject.getConvertedList(key: String, parser: (JSONObject) -> T): List<T> = JsonUtils.getConvertedList(this, key, parser)
fun <T> JSONObject.getMap(key: String, converter: (String, JSONObject) -> T?): Map<String, T> = JsonUtils.getMap(this, key, converter)
