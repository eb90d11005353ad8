/*
 * Bundles device details and a list of stat entries into one upload body. toMap turns it into a
 * map with fixed keys plus a constant app_id, and each entry contributes its own toMap under
 * activities. The companion converter is built from toMap. equals and hashCode cover every
 * constructor field, so two payloads are equal only when their stat lists are too.
 */
package com.ralmetia.analytics.stats

import com.ralmetia.common.util.requestConverter as requestBodyConverter

class StatsPayload(private val deviceModel: String,
                   private val deviceOS: String,
                   private val activationCode: String,
                   private val deviceID: String,
                   private val deviceType: String,
                   val stats: List<StatEntry>) {

    fun toMap() = mapOf(
            "device_model" to deviceModel,
            "device_os" to deviceOS,
            "activation_code" to activationCode,
            "device_id" to deviceID,
            "app_id" to "mtg",
            "device_type" to deviceType,
            "activities" to stats.map { it.toMap() }
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatsPayload) return false

        if (deviceModel != other.deviceModel) return false
        if (deviceOS != other.deviceOS) return false
        if (activationCode != other.activationCode) return false
        if (deviceID != other.deviceID) return false
        if (deviceType != other.deviceType) return false
        // List equality defers to each entry's equals, which for GenericStatEntry ignores database
        // ids and timestamps.
        if (stats != other.stats) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceModel.hashCode()
        result = result * 31 + deviceOS.hashCode()
        result = result * 31 + activationCode.hashCode()
        result = result * 31 + deviceID.hashCode()
        result = result * 31 + deviceType.hashCode()
        result = result * 31 + stats.hashCode()
        return result
    }

    override fun toString(): String {
        return "StatsPayload(deviceModel=$deviceModel, deviceOS=$deviceOS, activationCode=$activationCode, deviceID=$deviceID, deviceType=$deviceType, stats=$stats)"
    }

    /**
     * build passes its arguments by position to the constructor: deviceName becomes deviceModel,
     * osVersion becomes deviceOS, and profileId is the value sent as device_type.
     */
    companion object {
        val converter = requestBodyConverter(StatsPayload::toMap)

        /** A payload for this device: the product name goes out as the device type. */
        fun build(deviceId: String, deviceName: String, osVersion: String, activationCode: String,
                  profileId: String, data: List<StatEntry>) =
            StatsPayload(deviceName, osVersion, activationCode, deviceId, profileId, data)
    }
}
