@file:JvmName("LoanRefs")

package com.ralmetia.loans.client.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

// Helpers to create typed loan references from JSON.

/** Returns a [LoanId] if it exists within [json]; null otherwise. */
fun parseOrNull(json: JSONObject?, type: LoanSource, key: String): LoanId? =
    json?.let { JsonUtils.getStringOrNull(it, key)?.takeIf { s -> s.isNotBlank() }?.let { id -> LoanId(type, id) } }

/** Returns a [LoanId] if it exists within [json]; an empty id otherwise. */
fun parseOrEmpty(json: JSONObject?, type: LoanSource, key: String): LoanId =
    parseOrNull(json, type, key) ?: LoanId(type, "")
