/*
 * Holds a flat record of the app, device, network and signed-in user, and turns it into a Retrofit
 * request body. Every field has a default, so a snapshot can be built from only the known values.
 * The companion converter reads each field into a keyed map, and
 * RetrofitConverters.requestConverter builds the body from that map.
 */
package com.ralmetia.device

import com.ralmetia.h.converters.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * Fields left out default to empty strings, zero counts, an empty permission map, active and
 * unlocked, and the map below still carries a key for each of them.
 */
data class DeviceSnapshot(
    val appVersion: String = "",
    val osType: String = "",
    val osVersion: String = "",
    val deviceVersion: String = "",
    val networkType: String = "",
    val emailClient: String = "",
    val activationCode: String = "",
    val deviceUUID: String = "",
    val userEmail: String = "",
    val userId: String = "",
    val userFirstName: String = "",
    val userLastName: String = "",
    val bundleID: String = "",
    val userAccountType: String = "",
    val userIsActive: Boolean = true,
    val userAccountLocked: Boolean = false,
    val userPermissions: Map<String, Boolean> = HashMap(),
    val userLoansCount: Int = 0,
    val loanAppCount: Int = 0,
    val appUserCount: Int = 0,
    val partnerCount: Int = 0,
    val servicerCount: Int = 0,
    val authToken: String = ""
) {
    companion object {

        /**
         * The lambda maps each field to its wire key. Booleans, counts and the permission map go
         * in as they are, not as strings. A field added to the class is not sent until a matching
         * entry is added here.
         */
        val bodyConverter: Converter<*, RequestBody> = RetrofitConverters.requestConverter { s: DeviceSnapshot ->
            mapOf(
                "app_version" to s.appVersion,
                "osType" to s.osType,
                "os_version" to s.osVersion,
                "device_version" to s.deviceVersion,
                "network_type" to s.networkType,
                "email_client" to s.emailClient,
                "activation_code" to s.activationCode,
                "device_uuid" to s.deviceUUID,
                "user_email" to s.userEmail,
                "user_id" to s.userId,
                "user_first_name" to s.userFirstName,
                "user_last_name" to s.userLastName,
                "bundle_id" to s.bundleID,
                "user_account_type" to s.userAccountType,
                "user_is_active" to s.userIsActive,
                "user_account_locked" to s.userAccountLocked,
                "user_permissions" to s.userPermissions,
                "user_loans_count" to s.userLoansCount,
                "loan_app_count" to s.loanAppCount,
                "app_user_count" to s.appUserCount,
                "partner_count" to s.partnerCount,
                "servicer_count" to s.servicerCount,
                "auth_token" to s.authToken
            )
        }

    }

}
