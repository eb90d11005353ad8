/*
 * Rx predicate that is true only when the given list of scan filters is empty.
 */
package com.ralmetia.scanner.utils

import com.ralmetia.scan.ScanFilter
import io.reactivex.functions.Predicate

object EmptyListPredicate : Predicate<List<ScanFilter>> {
    override fun test(value: List<ScanFilter>): Boolean {
        return value.isEmpty()
    }
}
