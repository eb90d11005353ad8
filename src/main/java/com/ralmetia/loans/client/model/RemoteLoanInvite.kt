/*
 * RemoteLoanInvite wraps an invite id so that requestConverter can send it as a Retrofit request
 * body of the form {"id": ...}.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.h.converters.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/** Encapsulates a loan invite for sending via API */
data class RemoteLoanInvite(var id: String = "") {
    companion object {
        val requestConverter: Converter<*, RequestBody> =
                RetrofitConverters.requestConverter<RemoteLoanInvite> { invite ->
                    mapOf("id" to invite.id)
                }
    }
}
