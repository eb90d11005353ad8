/*
 * Gives a label and an enabled flag for each item position.
 */
package com.ralmetia.loans.client.loandetail

interface ItemLookup {
    fun getLabel(position: Int): String
    fun isEnabled(position: Int): Boolean
}
