package com.ralmetia.core.data

import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanApp
import java.util.UUID

/**
 * Wrapper for storing and retrieving settings.
 */
class SettingsStore(application: GlobalApplication) : BaseRepository(application) {

    /**
     * Returns the value stored at a key prefixed with a specific prefix
     */
    fun getPrefixedString(prefix: CacheKey, key: String): String? {
        // A missing key returns null.
        return getStringValue(prefix.withPrefix(key))
    }

    fun getStringSet(key: PreferenceKey): Set<String> {
        return getStringSetValue(key.key)
    }

    fun getFlag(key: FlagSetting): Boolean {
        return getBoolean(key.key, key.defaultValue)
    }

    fun getInt(key: IntSetting): Int {
        return getIntValue(key.key, key.defaultValue)
    }

    /**
     * Get the stored value for the given setting.
     */
    fun getLong(key: TimestampSetting): Long {
        return getLongValue(key.key, key.defaultValue)
    }

    /**
     * Get the stored value for the given setting.
     */
    fun getStringOrDefault(key: PrefKey): String? {
        return getStringValue(key.key) ?: key.defaultValue
    }

    operator fun get(key: PrefKey): String? = getStringOrDefault(key)

    /**
     * Returns the device id, generating and storing a new one if none is stored
     */
    fun getDeviceId(): String {
        // A blank stored id is treated as absent, so a new random UUID replaces it. Two callers
        // racing on the first use can each generate a different id.
        return getStringOrDefault(PrefKey.DEVICE_ID)?.takeIf { it.isNotBlank() }
            ?: UUID.randomUUID().toString().also {
                putOrClearString(PrefKey.DEVICE_ID, it)
            }
    }

    /**
     * Returns true if the value at the setting has been set
     */
    operator fun contains(key: Setting): Boolean {
        return hasKey(key.key)
    }

    /**
     * Add a value to a set of strings stored at the key
     */
    fun addToStringSet(key: PreferenceKey, value: String) {
        // Copied because the stored set is replaced rather than changed in place; the whole set is
        // written back.
        val set = getStringSet(key).toMutableSet()
        set.add(value)
        putStringSet(key, set)
    }

    /**
     * Remove a value from a set of strings stored at the key
     */
    fun removeFromStringSet(key: PreferenceKey, value: String) {
        val set = getStringSet(key).toMutableSet()
        set.remove(value)
        putStringSet(key, set)
    }

    /**
     * Clears all values that have been stored in preferences with the given prefix
     */
    fun clearPrefix(prefix: CacheKey) {
        // Only keys recorded in the prefix index are removed; the index set itself stays.
        getStringSet(prefix.indexKey()).forEach { removeKey(it) }
    }

    /**
     * Clear all values that are not kept accross sessions
     */
    private fun clearTransientKeys(settings: Array<out Setting>) {
        settings.filter { !it.isKeptAcrossSessions }
            .map { it.key }
            .forEach { removeKey(it) }
    }

    /**
     * Stores the value of a boolean setting.
     */
    fun setFlag(key: FlagSetting, value: Boolean) {
        setBoolean(key.key, value)
    }

    fun setInt(key: IntSetting, value: Int) {
        setIntValue(key.key, value)
    }

    /**
     * Stores the value of a long setting.
     */
    fun setLong(key: TimestampSetting, value: Long) {
        setLongValue(key.key, value)
    }

    /**
     * Stores the string value at the key if it is non-null and either not empty
     * or empty values are allowed for the key; otherwise, clears the value.
     */
    fun putOrClearString(key: PrefKey, value: String?) {
        // A null value, or an empty one where the key forbids empties, deletes the entry, so a
        // later read falls back to the default.
        if (value != null && (value.isNotEmpty() || key.allowEmpty)) {
            setStringValue(key.key, value)
        } else removeKey(key.key)
    }

    /**
     * Stores the value at the key
     */
    fun putPrefixedString(prefix: CacheKey, key: String, value: String?) {
        if (value == null) {
            removeKey(prefix.withPrefix(key))
        } else {
            // The full key is recorded in the index first so clearPrefix can find it. A null value
            // removes the entry but leaves it in the index.
            addToStringSet(prefix.indexKey(), prefix.withPrefix(key))
            setStringValue(prefix.withPrefix(key), value)
        }
    }

    /**
     * Stores the value at the key
     */
    fun putStringSet(key: PreferenceKey, value: Set<String>) {
        setStringSetValue(key.key, value)
    }

    /**
     * Completely remove all saved data except kept values
     */
    fun resetPreferences() {
        // Prefixed entries are cleared through their index sets before the transient index keys
        // themselves may be removed.
        CacheKey.values().forEach { clearPrefix(it) }
        clearTransientKeys(TimestampSetting.values())
        clearTransientKeys(PrefKey.values())
        clearTransientKeys(PreferenceKey.values())
        clearTransientKeys(FlagSetting.values())
    }

    /**
     * Complete update of loanScreen view specific settings
     */
    fun updateLoanScreenButtons(loanList: List<AbstractLoan>) {
        val loans = loanList.filterIsInstance<Loan3.LocalLoan>()
        val loanApps = loanList.filterIsInstance<LoanApp>()

        // An empty list or a single loan shows the new loan app button.
        setFlag(FlagSetting.SHOW_NEW_LOAN_APP_BUTTON, loanList.size <= 1)

        // True only with no local loans and either no loan apps or at least one unarchived app.
        // Example: two archived apps give false.
        setFlag(FlagSetting.SHOW_START_CONTINUE_BUTTON,
                (loans.size == 0 && (loanApps.size == 0
                        || (loanApps.find { !it.isArchived }?.isArchived == false))))

        // Counts every entry, not just local loans, so two loan apps already switch to the plural
        // title.
        val title = if (loanList.count() > 1) "loans" else "my_loan"
        putOrClearString(PrefKey.MY_LOAN_SCREEN_TITLE, "res:nav_$title")
    }
}
