package com.ralmetia.common.json

import com.ralmetia.h.converters.toMap
import org.json.JSONObject

/** The object's fields as stat attributes (nested objects and arrays become maps and lists); null fields are left out. */
fun JSONObject.toStatAttributes(): Map<String, Any> =
    toMap().mapNotNull { (key, value) -> value?.takeUnless { it == JSONObject.NULL }?.let { key to it } }.toMap()
