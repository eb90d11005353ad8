/*
 * Maps stored integer ids back to ContactType and LoanSource constants, with EnumLookup forwarding
 * to the top-level functions.
 */
package com.ralmetia.util

import com.ralmetia.contacts.ContactType
import com.ralmetia.loans.client.model.LoanSource

fun unboxOrZero(integer: Int?): Int = integer ?: 0
/**
 * Scans values() in declaration order, so if two constants shared an id the first would win; no
 * match gives null, or defaultType in the two variants below.
 */
fun findTypeByValue(value: Int): ContactType? = ContactType.values().find { value == it.id }
fun findTypeOrDefault(value: Int, defaultType: ContactType): ContactType = ContactType.values().find { value == it.id } ?: defaultType
fun findLoanKindOrDefault(value: Int, defaultType: LoanSource): LoanSource = LoanSource.values().find { value == it.id } ?: defaultType

fun isOne(value: Int): Boolean = value == 1

/** The lookups above as EnumLookup.x(...) calls. */
object EnumLookup {
    fun unboxOrZero(integer: Int?) = com.ralmetia.util.unboxOrZero(integer)
    fun findTypeOrDefault(value: Int, defaultType: ContactType) = com.ralmetia.util.findTypeOrDefault(value, defaultType)
    fun findLoanKindOrDefault(value: Int, defaultType: LoanSource) = com.ralmetia.util.findLoanKindOrDefault(value, defaultType)
}
