/*
 * Reads the state_code and state_license strings of a JSON object into an LOLicense.
 */
package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils.getString
import org.json.JSONObject

object LOLicenseMapper : (JSONObject) -> LOLicense {
    override fun invoke(value: JSONObject) = LOLicense(stateCode = getString(value, "state_code"),
            stateLicense = getString(value, "state_license"))
}
