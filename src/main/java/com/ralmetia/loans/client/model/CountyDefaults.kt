/*
 * Builds a default state abbreviation, a default county and a list of jurisdictions from a JSON
 * response, using a parser lambda handed to the shared response converter. Each county arrives as
 * one pipe-delimited string, which toCounties splits into fields.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter as jsonResponseConverter
import com.ralmetia.util.JsonUtils.getJsonArray
import com.ralmetia.util.JsonUtils.getString
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter

class CountyDefaults(
    val defaultStateAbb: String,
    val defaultCounty: String,
    val counties: List<Jurisdiction>
) {
    companion object {
        private val parser: (json: JSONObject) -> CountyDefaults = {
            CountyDefaults(
                defaultStateAbb = getString(it, "calc_default_state_abb"),
                defaultCounty = getString(it, "calc_default_county"),
                counties = getJsonArray(it, "counties")
                    .toCounties()
            )
        }

        /**
         * Field order is stateAbb, state, county, countyId, stateId, sequence, so
         * "AB|Statename|Countyname|12|3|1" gives stateAbb AB, countyId 12, stateId 3 and sequence
         * 1.
         */
        fun JSONArray.toCounties(): List<Jurisdiction> {
            return (0 until this.length()).mapNotNull {
                val json = this.getString(it)
                val jurisdictionJson = json.split("|")

                // Entries without a jurisdiction id are skipped
                if (jurisdictionJson.getOrNull(3)?.isNotBlank() == true)
                    // A present id does not guarantee that fields 4 and 5 exist or that the
                    // numbers parse, so an index or number error drops only that entry through
                    // mapNotNull.
                    try {
                        Jurisdiction(
                            state = jurisdictionJson[1].trim(),
                            stateAbb = jurisdictionJson[0].trim(),
                            county = jurisdictionJson[2].trim(),
                            countyId = jurisdictionJson[3].trim().toInt(),
                            stateId = jurisdictionJson[4].trim().toInt(),
                            sequence = jurisdictionJson[5].trim().toInt()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                else null
            }
        }

        /**
         * This must stay below parser, or parser would still be null when the converter is built.
         */
        val converter: Converter<ResponseBody, CountyDefaults> =
            jsonResponseConverter(parser)
    }
}
