/*
 * Turns a Retrofit response body into an ordered list of fee rows: CONVERTER wraps PARSER, which
 * reads the "fees" array through FeeLine's parser.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

class FeeList(private val fees: List<FeeLine>) {

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until getFeeCount().
     */
    fun getFee(index: Int): FeeLine = fees[index]

    fun getFeeCount(): Int = fees.size

    companion object {
        private val PARSER: (JSONObject) -> FeeList = {
            FeeList(
                fees = JsonUtils.getConvertedList(it, "fees", FeeLine.getParser())
            )
        }

        private val CONVERTER: Converter<ResponseBody, FeeList> = RetrofitConverters.responseConverter(PARSER)

        fun getConverter(): Converter<ResponseBody, FeeList> {
            return CONVERTER
        }
    }
}
