/*
 * Writes the given settings store into the ActionUtils coreData field, replacing any earlier
 * value.
 */
package com.ralmetia.activityfeed.utils;

import com.ralmetia.core.data.SettingsStore;

public final class PresenterInjector
{
    public static void injectDataStore(final ActionUtils actionUtils, final SettingsStore settingsStore) {
        actionUtils.coreData = settingsStore;
    }
}
