/*
 * Writes the analytics tracker, the settings store and the county limit repository into three
 * separate fields of a CountyView, so the setters can run in any order.
 */
package com.ralmetia.forms.views;

import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.CountyLimitRepository;

public final class CountyViewInjector
{
    public static void injectLogUtils(CountyView view, AnalyticsTracker analyticsTracker) {
        view.logUtils = analyticsTracker;
    }

    /**
     * Stores the SettingsStore in prefs.
     */
    public static void injectDataStore(CountyView countyView, SettingsStore settingsStore) {
        countyView.prefs = settingsStore;
    }

    /**
     * The CountyLimitRepository becomes countyDatabase.
     */
    public static void injectCountyDatabase(CountyView view, CountyLimitRepository countyLimitRepository) {
        view.countyDatabase = countyLimitRepository;
    }
}
