/*
 * Describes one verified bank account and its transactions, built from either of two sources.
 * parser reads a JSONObject whose snake_case keys match those toMap writes, and converter maps an
 * AccountData fragment. Each hands its transactions to the matching VOAAccountTransaction factory,
 * so both classes change together when fields are added.
 */
package com.ralmetia.loans.client.model

import fragment.VoaFields.AccountData
import com.ralmetia.common.util.responseConverter
import com.ralmetia.util.JsonUtils.getConvertedList
import com.ralmetia.util.JsonUtils.getDouble
import com.ralmetia.util.JsonUtils.getInt
import com.ralmetia.util.JsonUtils.getString
import com.ralmetia.common.util.parseAmount
import com.ralmetia.common.util.orZero as unboxOrZero
import org.json.JSONObject
import java.io.Serializable

/**
 * The transactions list holds VOAAccountTransaction, which is Serializable too. transactions is a
 * var, so it can be replaced after construction and still takes part in equals and hashCode.
 */
data class VOAAccount(
        val id: String,
        val institution: String,
        val name: String,
        val type: String,
        val number: String,
        val balance: Double,
        val accountError: String?,
        val sixtyDayAverageBalance: Double,
        val availableBalance: Double,
        val nsfCount: Int,
        val owner: String,
        var transactions: List<VOAAccountTransaction>
) : Serializable {
    /**
     * Keys follow the JSON names that parser reads. transactions goes in as the list of objects,
     * not as nested maps, and account_error may be null.
     */
    fun toMap() = mapOf(
            "id" to id,
            "institution" to institution,
            "name" to name,
            "type" to type,
            "number" to number,
            "balance" to balance,
            "sixty_day_average_balance" to sixtyDayAverageBalance,
            "available_balance" to availableBalance,
            "account_error" to accountError,
            "nsf_count" to nsfCount,
            "owner" to owner,
            "transactions" to transactions
    )

    companion object {
        // Numeric fields pass 0.0 or 0 as the default to the JsonUtils getters. String fields,
        // including the nullable accountError, pass no default.
        val parser: (JSONObject) -> VOAAccount = {
            VOAAccount(
                    id = getString(it, "id"),
                    institution = getString(it, "institution"),
                    name = getString(it, "name"),
                    type = getString(it, "type"),
                    number = getString(it, "number"),
                    balance = getDouble(it, "balance", 0.0),
                    accountError = getString(it, "account_error"),
                    sixtyDayAverageBalance = getDouble(it, "sixty_day_average_balance", 0.0),
                    availableBalance = getDouble(it, "available_balance", 0.0),
                    nsfCount = getInt(it, "nsf_count", 0),
                    owner = getString(it, "owner"),
                    transactions = getConvertedList(it, "transactions", VOAAccountTransaction.parser)
            )
        }

        // Every null string becomes empty, so accountError is "" here rather than null, and
        // amounts go through parseAmount. A null transactions list gives an empty list and null
        // entries are dropped, so [t1, null, t2] yields two transactions.
        val converter: (AccountData) -> VOAAccount = {
            VOAAccount(
                    id = it.id ?: "",
                    institution = it.institution ?: "",
                    name = it.name ?: "",
                    type = it.type ?: "",
                    number = it.number ?: "",
                    balance = parseAmount(it.balance),
                    accountError = it.accountError ?: "",
                    sixtyDayAverageBalance = parseAmount(it.sixtyDayAverageBalance),
                    availableBalance = parseAmount(it.availableBalance),
                    nsfCount = it.nsfCount.unboxOrZero(),
                    owner = it.owner ?: "",
                    transactions = it.transactions?.filterNotNull()?.map { VOAAccountTransaction.converter(it) } ?: emptyList()
            )
        }

        private val responseConverter = responseConverter(parser)
    }
}
