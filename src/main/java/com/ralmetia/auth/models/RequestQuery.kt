package com.ralmetia.auth.models

import com.ralmetia.h.converters.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/** A loan officer lookup: the name, email or activation code typed in. */
data class RequestQuery(val query: String) {
    companion object {
        val converter: Converter<RequestQuery, RequestBody> = RetrofitConverters.requestConverter { r: RequestQuery -> mapOf("query" to r.query) }
    }
}
