/*
 * Carries an order guid and the selected account identifiers, which toMap flattens into order_guid
 * and selected_accounts entries for the converter; null fields stay in the map as nulls.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.requestConverter as mapRequestConverter
import okhttp3.RequestBody
import retrofit2.Converter

data class VOARequest (
    private var orderGuid : String? = null,
    private var selectedAccounts: List<String>? = null
    ) {
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "order_guid" to orderGuid,
            "selected_accounts" to selectedAccounts
        )
    }

    companion object {
        val converter: Converter<*, RequestBody> = mapRequestConverter {request: VOARequest -> request.toMap()}
    }
}
