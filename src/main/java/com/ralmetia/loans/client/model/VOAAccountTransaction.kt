/*
 * Models one dated, described amount on an account. parser makes it from a JSONObject and
 * converter makes it from a TransactionData fragment; VOAAccount calls each one to build its
 * transaction list.
 */
package com.ralmetia.loans.client.model

import fragment.VoaFields.TransactionData
import com.ralmetia.common.util.responseConverter
import com.ralmetia.common.util.formatDate
import com.ralmetia.util.JsonUtils.getDouble
import com.ralmetia.util.JsonUtils.getString
import com.ralmetia.common.util.parseAmount
import org.json.JSONObject
import java.io.Serializable

/**
 * Every field has a default, so an empty transaction can be built with no arguments.
 */
data class VOAAccountTransaction(
        val date: String = "",
        val amount: Double = 0.0,
        val description: String = ""
) : Serializable {

    companion object {
        val parser: (JSONObject) -> VOAAccountTransaction = {
            VOAAccountTransaction(
                    date = getString(it, "date"),
                    amount = getDouble(it, "amount", 0.0),
                    description = getString(it, "description")
            )
        }

        /**
         * A null date gives "" instead of going through formatDate, and a null description gives
         * "". amount is always run through parseAmount.
         */
        val converter: (TransactionData) -> VOAAccountTransaction = {
            VOAAccountTransaction(
                    date = it.date?.let { formatDate(it) } ?: "",
                    amount = parseAmount(it.amount),
                    description = it.description ?: ""
            )
        }

        private val responseConverter = responseConverter(parser)
    }
}
