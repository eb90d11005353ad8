/*
 * Models one borrower and co-borrower pair. The companion parser reads it from JSON, and
 * toSerializedMap writes it back as a map, with the same snake_case keys on both sides.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.getInt
import com.ralmetia.common.util.getObject
import com.ralmetia.common.util.getStringOrNull
import org.json.JSONObject

data class BorrowerPair(
    val index: Int = 0,
    val pairId: String? = null,
    val borrower: LoanBorrower? = null,
    val coBorrower: LoanBorrower? = null,
) {

    /**
     * An absent borrower or co-borrower becomes a null entry rather than a missing key.
     */
    fun toSerializedMap(): Map<String, Any?> {
        return mapOf(
            "index" to index,
            "pair_id" to pairId,
            "borrower" to borrower?.toMap(),
            "coborrower" to coBorrower?.toMap(),
        )
    }

    companion object {

        /**
         * A missing index defaults to 0.
         */
        val parser: (JSONObject) -> BorrowerPair = {
            BorrowerPair(
                it.getInt("index", 0),
                it.getStringOrNull("pair_id"),
                it.getObject("borrower", LoanBorrower.parser),
                it.getObject("coborrower", LoanBorrower.parser),
            )
        }
    }
}
