/*
 * Serves custom display strings from a dedicated preferences file and falls back to bundled
 * resource text. syncGroup fetches one group of settings and stores each non-null value, so later
 * getCustomString calls return the synced text instead.
 */
package com.ralmetia.customstrings

import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.BaseRepository
import com.ralmetia.api.client.ServiceClients
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class CustomStringProvider(application: GlobalApplication,
                           private val snServiceProvider: ServiceClients):
    BaseRepository(application, prefsFilename = "com.ralmetia_custom_strings") {

    // Bundled fallback text for each custom string key
    private val defaultMapping: Map<String, String> = CustomStringDefaults.getDefaults().mapValues {
        application.getString(it.value)
    }

    /**
     * Returns an empty string when a key has nothing stored and no bundled default.
     */
    fun getCustomString(key: String) = getString(key, defaultMapping[key] ?: "")

    /**
     * onErrorComplete swallows failures, so a failed fetch still completes and writes nothing.
     */
    fun syncGroup(groupKey: String): Completable {
        return snServiceProvider.service.getCustomSettings(groupKey)
            .doOnSuccess {
                it.forEach { pair ->
                    val value = pair.value
                    // Skipping null values leaves any previously stored text in place instead of
                    // clearing it.
                    if (value != null) {
                        putString(pair.key, pair.value.toString())
                    }
                }
            }
            .ignoreElement()
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
    }
}
