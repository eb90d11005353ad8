/*
 * Integer settings for SettingsStore.getInt, defaulting to 0. resetPreferences never clears them.
 */
package com.ralmetia.core.data

enum class IntSetting(
    override val key: String,
    val defaultValue: Int = 0,
    override val isKeptAcrossSessions: Boolean = true
) : Setting {
    HOME_SCREEN_VIEW_COUNT("HomeScreenViewCount");
}
