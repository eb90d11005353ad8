/*
 * State code and state license pair, parsed by LOLicenseMapper and written back by toMap with the
 * same keys.
 */
package com.ralmetia.contacts

import org.json.JSONObject

data class LOLicense(val stateCode: String = "",
                     val stateLicense: String = "") {
    fun toMap() = mapOf("state_code" to stateCode,
            "state_license" to stateLicense)

    companion object { val parser: (JSONObject) -> LOLicense = LOLicenseMapper }

}
