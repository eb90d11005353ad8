/*
 * Parses a disclosures response into its list of packages. Each entry under disclosure_packages is
 * read with DisclosurePackage.fromJson, and the converter wraps that parser for Retrofit response
 * bodies.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** A loan's disclosure packages (/api/v1/disclosures). */
data class Disclosures(val packages: List<DisclosurePackage> = emptyList()) {
    companion object {
        val parser: (JSONObject) -> Disclosures = {
            Disclosures(JsonUtils.getConvertedList(it, "disclosure_packages", DisclosurePackage::fromJson))
        }
        val converter: Converter<ResponseBody, Disclosures> = RetrofitConverters.responseConverter(parser)
    }
}
