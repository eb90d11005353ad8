/*
 * Turns a disclosure package into a JSON string through its map form, and parses such strings
 * back; both are static so Java can call them directly.
 */
package com.ralmetia.disclosure.cache

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.loans.client.model.DisclosurePackage
import org.json.JSONException
import org.json.JSONObject

class DisclosurePackageSerializer {

    companion object {

        @JvmStatic
        fun serialize(disclosurePackage: DisclosurePackage): String {
            return RetrofitConverters.toJson(disclosurePackage.toMap())
        }

        /**
         * Throws JSONException when data is not valid JSON object text.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun deserialize(data: String): DisclosurePackage {
            return DisclosurePackage.fromJson(JSONObject(data))
        }
    }
}
