/*
 * Filters a list of loans against a map of LoanFilter entries, then sorts the items that pass.
 * applyFilters is the entry point. filterItems keeps an item only when itemMatchesFilter accepts
 * it for every filter. sortItems turns each SortFilter into one of the four nested comparators and
 * chains them in map iteration order. One direction, read from the "ASCENDING_DESCENDING" entry,
 * applies to every sort key. If either stage throws, the error goes to the AnalyticsTracker and
 * that stage returns its input unchanged.
 */
package com.ralmetia.loans.client.util

import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan
import com.ralmetia.loans.client.model.LoanFilter
import com.ralmetia.util.MapValueParser
import java.util.Locale

class LoanFilterSorter constructor(private val logUtils: AnalyticsTracker) {

    /**
     * A null or empty list gives a new empty list. An empty filter map returns the same list
     * instance, neither filtered nor sorted.
     */
    fun <T : AbstractLoan> applyFilters(items: List<T>?, filters: Map<String, LoanFilter>): List<T> {
        return when {
            items.isNullOrEmpty() -> {
                listOf()
            }
            filters.isEmpty() -> {
                items
            }
            else -> sortItems(filterItems(items, filters), filters)
        }
    }

    /**
     * A missing direction entry counts as ascending, and so does one that is not a SortFilter,
     * because the safe cast yields null.
     */
    private fun isAscending(toMatch: Map<String, LoanFilter>): Boolean {
        //sorts ascending unless the ASCENDING_DESCENDING filter is set to "Descending"
        return (toMatch["ASCENDING_DESCENDING"] as? LoanFilter.SortFilter)?.value != "Descending"
    }

    //chains every following comparator after the first one
    private fun <T> List<Comparator<T>>.combineComparators(): Comparator<T>? {
        // An empty list yields null, which tells sortItems to skip sorting. For [a, b, c] the
        // result is a.then(b).then(c), so b only breaks ties left by a, and c only ties left by
        // both.
        var comparator = firstOrNull()
        forEachIndexed { index, next ->
            if (index != 0) {
                comparator = comparator?.then(next)
            }
        }
        return comparator
    }

    private fun <T : AbstractLoan> sortItems(items: List<T>, filters: Map<String, LoanFilter>): List<T> {
        try {
            val ascending = isAscending(filters)
            // The direction entry is dropped here because it carries the order, not a field to
            // sort on.
            val list = filters.values.filterIsInstance(LoanFilter.SortFilter::class.java).filter { it.key != "ASCENDING_DESCENDING" }

            // Each SortFilter's value names the field type and its key names the entry in
            // serializedMap. Any value other than "String" or "Date" maps to null and is discarded
            // on the next line.
            val comparators = list.map {
                when (it.value) {
                    "String" -> if (ascending) StringAscendingComparator<T>(it) else StringDescendingComparator<T>(it)
                    "Date" -> if (ascending) DateAscendingComparator<T>(it) else DateDescendingComparator<T>(it)
                    else -> null
                }
            }
            val comparator = comparators.filterNotNull().combineComparators()
            // sortedWith is stable, so items that every comparator calls equal keep their filtered
            // order.
            return if (comparator != null) items.sortedWith(comparator) else items
        } catch (ex: Exception) {
            logUtils.logError(ex)
            return items
        }
    }

    private fun <T : AbstractLoan> filterItems(items: List<T>, filters: Map<String, LoanFilter>): List<T> {
        try {
            // The filters act as a logical AND. SortFilters reach the else branch below, so they
            // never remove items.
            return items.filter {
                filters.values.all { f -> itemMatchesFilter(f, it) }
            }
        } catch (ex: Exception) {
            logUtils.logError(ex)
            return items
        }
    }

    //returns true when the item passes the given filter; filters that don't operate on items always pass
    private fun <T : AbstractLoan> itemMatchesFilter(filter: LoanFilter, item: T): Boolean {
        return when (filter) {
            is LoanFilter.BoolLoanFilter -> {
                when {
                    !filter.isOn -> true //only apply filter if on
                    else -> {
                        val truthy = MapValueParser.isTruthyValue(item.serializedMap[filter.key])
                        // only truthy values when onlyTrue is set, only non-truthy values when onlyFalse is set
                        (filter.onlyTrue && truthy) || (filter.onlyFalse && !truthy)
                    }
                }
            }
            is LoanFilter.ChoiceFilter -> when (item) {
                is Loan -> {
                    // The loan passes only when its first incomplete milestone's name is a key
                    // whose selection flag is true. Items that are not a Loan never pass.
                    val milestone = item.firstIncompleteMilestone
                    filter.selections.any { it.value && it.key == milestone?.name }
                }
                else -> false
            }
            is LoanFilter.FolderLoanFilter -> when (item) {
                is Loan -> {
                    val folder = item.loanFolder
                    // This works like the milestone check, but matches the loan's folder against
                    // the selected keys.
                    filter.selections.any { it.value && it.key == folder }
                }
                else -> false
            }
            else -> true //...this filter does not operate on the item, return true
        }
    }

    /**
     * Compares case-insensitively, lowercasing with the default locale. A value missing from
     * serializedMap, with no fallback, becomes "" and so sorts first.
     */
    internal class StringAscendingComparator<T>(val sortFilter: LoanFilter.SortFilter) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // For keys containing "loan_borrower", the remote variant is read first and passed as
            // the default. For example, "loan_borrower_name" falls back to
            // "remote_loan_borrower_name" when the primary entry is absent.
            val keyA = if (sortFilter.key.contains("loan_borrower")) {
                val remoteKey = sortFilter.key.replace("loan_borrower", "remote_loan_borrower")
                com.ralmetia.util.MapValueParser.parseString((o1 as AbstractLoan).serializedMap, sortFilter.key, com.ralmetia.util.MapValueParser.parseString((o1 as AbstractLoan).serializedMap, remoteKey, "")).lowercase(Locale.getDefault())
            } else {
                com.ralmetia.util.MapValueParser.parseString((o1 as AbstractLoan).serializedMap, sortFilter.key, "").lowercase(Locale.getDefault())
            }
            val keyB = if (sortFilter.key.contains("loan_borrower")) {
                val remoteKey = sortFilter.key.replace("loan_borrower", "remote_loan_borrower")
                com.ralmetia.util.MapValueParser.parseString((o2 as AbstractLoan).serializedMap, sortFilter.key, com.ralmetia.util.MapValueParser.parseString((o2 as AbstractLoan).serializedMap, remoteKey, "")).lowercase(Locale.getDefault())
            } else {
                com.ralmetia.util.MapValueParser.parseString((o2 as AbstractLoan).serializedMap, sortFilter.key, "").lowercase(Locale.getDefault())
            }
            return compareValues(keyA, keyB)
        }
    }

    /**
     * This reads the same keys as StringAscendingComparator. It reverses the order by swapping the
     * arguments to compareValues rather than negating the result.
     */
    internal class StringDescendingComparator<T>(val sortFilter: LoanFilter.SortFilter) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val keyA = if (sortFilter.key.contains("loan_borrower")) {
                val remoteKey = sortFilter.key.replace("loan_borrower", "remote_loan_borrower")
                com.ralmetia.util.MapValueParser.parseString((o1 as AbstractLoan).serializedMap, sortFilter.key, com.ralmetia.util.MapValueParser.parseString((o1 as AbstractLoan).serializedMap, remoteKey, "")).lowercase(Locale.getDefault())
            } else {
                com.ralmetia.util.MapValueParser.parseString((o1 as AbstractLoan).serializedMap, sortFilter.key, "").lowercase(Locale.getDefault())
            }
            val keyB = if (sortFilter.key.contains("loan_borrower")) {
                val remoteKey = sortFilter.key.replace("loan_borrower", "remote_loan_borrower")
                com.ralmetia.util.MapValueParser.parseString((o2 as AbstractLoan).serializedMap, sortFilter.key, com.ralmetia.util.MapValueParser.parseString((o2 as AbstractLoan).serializedMap, remoteKey, "")).lowercase(Locale.getDefault())
            } else {
                com.ralmetia.util.MapValueParser.parseString((o2 as AbstractLoan).serializedMap, sortFilter.key, "").lowercase(Locale.getDefault())
            }
            return compareValues(keyB, keyA)
        }
    }

    /**
     * Compares the epoch milliseconds of the Date that parseDate returns for the sort key.
     */
    internal class DateAscendingComparator<T>(val sortFilter: LoanFilter.SortFilter) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val keyA = com.ralmetia.util.MapValueParser.parseDate((o1 as AbstractLoan).serializedMap, sortFilter.key).time
            val keyB = com.ralmetia.util.MapValueParser.parseDate((o2 as AbstractLoan).serializedMap, sortFilter.key).time
            return compareValues(keyA, keyB)
        }
    }

    /**
     * Descending order comes from reading o2 into keyA and o1 into keyB before the ascending
     * comparison.
     */
    internal class DateDescendingComparator<T>(val sortFilter: LoanFilter.SortFilter) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val keyA = com.ralmetia.util.MapValueParser.parseDate((o2 as AbstractLoan).serializedMap, sortFilter.key).time
            val keyB = com.ralmetia.util.MapValueParser.parseDate((o1 as AbstractLoan).serializedMap, sortFilter.key).time
            return compareValues(keyA, keyB)
        }
    }
}
