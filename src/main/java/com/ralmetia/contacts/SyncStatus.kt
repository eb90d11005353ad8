/*
 * Describes a CRM sync: the vendor that is configured, the sync state and the last sync date. It
 * can be built in three ways: from a response's data object through the Retrofit converter, from a
 * message JSON, or from SyncData with a given vendor. errorStatus is the shared status for error
 * cases.
 */
package com.ralmetia.contacts

import fragment.HermesSyncFragment as SyncData
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import java.util.Date

data class SyncStatus(
        val crmType: VendorType,
        val syncState: SyncState,
        val lastSyncDate: Date? = null) {
    companion object {
        private val fromJson = { json: JSONObject ->
            val data = JsonUtils.getJsonObject(json, "data")
            val isSynchronizing = JsonUtils.getBoolean(data, "is_synchronizing", false)
            val isConfigured = JsonUtils.getBoolean(data, "is_configured", false)
            val lastSyncDate = JsonUtils.getDate(data, "last_sync_date")

            val crmType = if (isConfigured) VendorType.SUREFIRE else VendorType.NOT_CONFIGURED

            val gtpState = when {
                // A sync in progress takes precedence over a known date, so data with
                // is_synchronizing true and a last_sync_date still reports SYNCING. With neither
                // present the state is UNKNOWN.
                isSynchronizing -> SyncState.SYNCING
                lastSyncDate != null -> SyncState.SYNCED
                else -> SyncState.UNKNOWN
            }

            SyncStatus(crmType, gtpState, lastSyncDate)
        }

        /**
         * Only the message "no integration", in any letter case, means that no vendor is set up.
         * Any other message, or no message at all, gives errorStatus.
         */
        val fromMessage = { json: JSONObject ->
            val message = JsonUtils.getStringOrNull(json, "message")?.lowercase()

            if (message == "no integration") {
                SyncStatus(VendorType.NOT_CONFIGURED, SyncState.UNKNOWN)
            } else {
                errorStatus
            }
        }

        val errorStatus = SyncStatus(VendorType.ERROR, SyncState.ERROR)

        /**
         * SyncState.valueOf throws IllegalArgumentException if the text of the SyncData state is
         * not exactly one of the enum names.
         */
        val fromSyncData = { syncData: SyncData, crm: VendorType ->
            SyncStatus(
                    crm,
                    SyncState.valueOf(syncData.state.toString()),
                    syncData.updatedAt)
        }

        /**
         * fromJson is private, so this converter is the only way to use it from outside.
         */
        val converter: Converter<ResponseBody, SyncStatus> = RetrofitConverters.responseConverter(fromJson)
    }
}
