/*
 * Holds one loan application status per loan id in memory, and a null loanId maps to a shared
 * "default" entry.
 */
package com.ralmetia.loans.client.util

import com.ralmetia.loans.client.model.LoanAppStatus
import com.ralmetia.loans.client.model.LoanId

class LoanStateCache {

    private val entries: MutableMap<String, LoanAppStatus?> = mutableMapOf()

    fun clear() = entries.clear()

    /**
     * Returns null both for a key that was never put and for a status stored as null.
     */
    fun get(loanId: LoanId?): LoanAppStatus? = entries[loanId?.id ?: "default"]

    fun getDefault(): LoanAppStatus? = get(null)

    fun put(loanId: LoanId?, status: LoanAppStatus?) {
        entries[loanId?.id ?: "default"] = status
    }
}
