/*
 * Pairs a device id with a token and serializes them as a map under the keys device_id and token.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.requestConverter as mapRequestConverter
import okhttp3.RequestBody
import retrofit2.Converter

class DeviceTokenRequest(val deviceId: String, val token: String) {
    companion object {
        val converter: Converter<*, RequestBody> = mapRequestConverter {request: DeviceTokenRequest -> mapOf("device_id" to request.deviceId, "token" to request.token) }
    }
}
