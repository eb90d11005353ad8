/*
 * Holds a property address built from an address model or JSON and renders it as one display line,
 * while toMap sends back the raw, unformatted fields.
 */
package com.ralmetia.loans.client.model

import api.model.AddressModel
import com.ralmetia.util.nullToEmpty
import com.ralmetia.common.util.readString
import org.json.JSONObject

data class LoanProperty(val unformattedStreet: String = "", val unformattedCity: String = "", val unformattedState: String = "", val unformattedZip: String = "") {

    companion object {
        /**
         * A null model yields four empty fields rather than failing.
         */
        val fromModel = { address: AddressModel? ->
            LoanProperty(address?.street ?: "", address?.city ?: "", address?.state ?: "", address?.zip ?: "")
        }

        val fromJson = { jsonObject: JSONObject ->
            LoanProperty(jsonObject.readString("street"), jsonObject.readString("city"), jsonObject.readString("state"), jsonObject.readString("zip"))
        }
    }

    private val formattedStreet = unformattedStreet.nullToEmpty()
    private val formattedCity = unformattedCity.nullToEmpty()
    private val formattedState = unformattedState.nullToEmpty()
    private val formattedZip = unformattedZip.nullToEmpty()
    /**
     * Joins city, state and zip and drops blank parts so no stray separators appear; e.g. a blank
     * city, CA and 94000 give "CA 94000", while Austin, TX and 73301 give "Austin, TX 73301".
     */
    fun formatCityStateZip(): String {
        var formattedAddress = formattedCity
        if (formattedAddress.isBlank()) {
            formattedAddress = formattedState
        } else if (formattedState.isNotBlank()) {
            formattedAddress += ", $formattedState"
        }

        if (formattedAddress.isBlank()) {
            formattedAddress = formattedZip
        } else if (formattedZip.isNotBlank()) {
            formattedAddress += " $formattedZip"
        }

        return formattedAddress
    }

    /**
     * Computed once at construction and declared after the formatted fields, since moving it above
     * them would make formatCityStateZip read them before they are set.
     */
    val fullAddress: String = if (formattedStreet.isNotBlank()) {
        "$formattedStreet ${formatCityStateZip()}"
    } else formatCityStateZip()

    fun toMap(): Map<String, Any> = mapOf("street" to unformattedStreet, "city" to unformattedCity, "state" to unformattedState, "zip" to unformattedZip)
}
