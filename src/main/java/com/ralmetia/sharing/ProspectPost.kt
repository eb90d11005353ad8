/*
 * The request payload that pairs an optional contact reference with a single prospect. The request
 * converter serialises it through toMap.
 */
package com.ralmetia.sharing

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.contacts.ContactReference
import okhttp3.RequestBody
import retrofit2.Converter

data class ProspectPost(
    val contactID: ContactReference?,
    val prospect: Prospect) {

    fun toMap() = mapOf(
            "contact_type" to contactID?.contactType?.key.orEmpty(),
            "contact_guid" to contactID?.guid.orEmpty(),
            "prospects" to listOf(prospect).map { it.toMap() })

    companion object {
        val requestConverter: Converter<*, RequestBody> =
                RetrofitConverters.requestConverter { post: ProspectPost -> post.toMap() }
    }
}
