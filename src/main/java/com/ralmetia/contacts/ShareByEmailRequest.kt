/*
 * Holds a share-by-email request and turns it into a Retrofit request body by handing
 * toSerializedMap to RetrofitConverters. The map uses snake_case keys and keeps null guids and a
 * null share type as null values.
 */
package com.ralmetia.contacts

import com.ralmetia.h.converters.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

data class ShareByEmailRequest(
    val toEmail: String,
    val servicerGuid: String?,
    val partnerGuid: String?,
    val shareType: String?
) {
    companion object {
        val requestBodyConverter: Converter<*, RequestBody> = RetrofitConverters.requestConverter(ShareByEmailRequest::toSerializedMap)
    }

    fun toSerializedMap() = mapOf(
        "to_email" to toEmail,
        "servicer_guid" to servicerGuid,
        "partner_guid" to partnerGuid,
        "share_type" to shareType
    )
}
