package com.ralmetia.loans.client.util

import com.ralmetia.h.converters.toJSON as toJson
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.model.LoanFilter
import com.ralmetia.loans.client.model.LoanFiltersResponse
import com.ralmetia.loans.client.model.LoanSource2 as LoanSource
import org.json.JSONObject

/**
 * A class responsible for reading & writing [LoanFilter]s
 */
class LoanFilterStore(private val prefs: SettingsStore) {

    /**
     * Gets the api filters for the specified [loansSource]
     * @param loansSource Which set of filters to return (loans vs loanApps)
     * @return A map of all the current loan api filters the user has configured
     */
    fun getFilters(loansSource: LoanSource): Map<String, LoanFilter> = when (loansSource) {
        LoanSource.LOANS -> loanFilters
        LoanSource.LOAN_APPS -> loanAppFilters
    }

    /**
     * See if custom loan filters have been stored in shared pref
     */
    fun hasCustomFilters() = PrefKey.CUSTOM_LOAN_FILTERS in prefs

    /**
     * Custom filters passed by the server <DO NOT COMBINE THIS WITH [loanFilters]
     * Setting null clears the stored filters
     */
    var customFilters: LoanFiltersResponse?
        get() {
            return if (hasCustomFilters()) {
                try {
                    // A stored value that fails to parse is reported and read as null; the stored
                    // string is left in place.
                    LoanFiltersResponse.parser(JSONObject(prefs.getStringOrDefault(PrefKey.CUSTOM_LOAN_FILTERS) ?: ""))
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
        }
        set(value) {
            if (value == null) {
                prefs.putOrClearString(PrefKey.CUSTOM_LOAN_FILTERS, null)
            } else {
                // Stored as the JSON form of toMap(), which the getter reads back through
                // LoanFiltersResponse.parser.
                val json = value.toMap().toJson()
                prefs.putOrClearString(PrefKey.CUSTOM_LOAN_FILTERS, json)
            }
        }

    /**
     * See if values for custom loan filters have been stored in shared pref
     */
    fun hasLoanFilterValues() = PrefKey.CUSTOM_LOAN_FILTER_VALUES in prefs

    /**
     * See if values for custom loan app filters have been stored in shared pref
     */
    fun hasLoanAppFilterValues() = PrefKey.CUSTOM_LOAN_APP_FILTER_VALUES in prefs

    /**
     * Stored loan filters from the server <DO NOT COMBINE THIS WITH [customFilters]
     */
    val loanFilters: Map<String, LoanFilter>
        get() {
            return if (hasLoanFilterValues()) {
                // Unlike customFilters, parse errors here are not caught and reach the caller.
                val json = JSONObject(prefs.getStringOrDefault(PrefKey.CUSTOM_LOAN_FILTER_VALUES) ?: "")
                // LinkedHashMap keeps filters in the order the JSON keys are iterated.
                val map = LinkedHashMap<String, LoanFilter>()
                json.keys().forEach {
                    map[it] = LoanFilter.parser(json.getJSONObject(it))
                }
                map
            } else {
                emptyMap()
            }
        }

    /**
     * The saved loan app filters <DO NOT COMBINE THIS WITH [customFilters]
     */
    val loanAppFilters: Map<String, LoanFilter>
        get() {
            return if (hasLoanAppFilterValues()) {
                val json = JSONObject(prefs.getStringOrDefault(PrefKey.CUSTOM_LOAN_APP_FILTER_VALUES) ?: "")
                val map = LinkedHashMap<String, LoanFilter>()
                json.keys().forEach {
                    map[it] = LoanFilter.parser(json.getJSONObject(it))
                }
                map
            } else {
                emptyMap()
            }
        }

    /**
     * Reads go through getFilters, so this returns the same data as loanFilters.
     */
    var customLoanFilterValues: Map<String, LoanFilter>
        get() = getFilters(LoanSource.LOANS)
        set(filters) {
            // An empty map removes the key, so hasLoanFilterValues() turns false and reads give
            // emptyMap().
            if (filters.isEmpty()) {
                prefs.putOrClearString(PrefKey.CUSTOM_LOAN_FILTER_VALUES, null)
            } else {
                // Each map key becomes a top-level JSON key whose object is later parsed back with
                // LoanFilter.parser.
                val map = filters.mapValues { it.value.toMap() }
                val value = map.toJson()
                prefs.putOrClearString(PrefKey.CUSTOM_LOAN_FILTER_VALUES, value)
            }
        }

    var customLoanAppFilterValues: Map<String, LoanFilter>
        get() = getFilters(LoanSource.LOAN_APPS)
        set(filters) {
            // An empty map removes the key, so hasLoanAppFilterValues() turns false and reads give
            // emptyMap().
            if (filters.isEmpty()) {
                prefs.putOrClearString(PrefKey.CUSTOM_LOAN_APP_FILTER_VALUES, null)
            } else {
                val map = filters.mapValues { it.value.toMap() }
                val value = map.toJson()
                prefs.putOrClearString(PrefKey.CUSTOM_LOAN_APP_FILTER_VALUES, value)
            }
        }
}
