/*
 * Names three loan sources, each with a numeric id, a resource-style label and a key that serves
 * both for lookup and as its string form.
 */
package com.ralmetia.loans.client.model

enum class LoanSource constructor(val id: Int, private val label: String, val key: String) {
    LOAN(2, "res:loans_with_app_users", "loan"),
    REMOTE_LOAN(3, "res:loans_without_app_users", "remote_loan"),
    LOAN_APP(4, "res:loan_applications", "loan_app");

    override fun toString(): String {
        return key
    }

    companion object {
        /**
         * Linear scan over all values; returns null for an unknown key.
         */
        fun fromKey(key: String): LoanSource? {
            LoanSource.values().forEach {
                if (it.key == key)
                    return it
            }
            return null
        }
    }
}
