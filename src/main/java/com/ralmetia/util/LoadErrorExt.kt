package com.ralmetia.util

import android.content.Context
import com.ralmetia.analytics.stats.AnalyticsTracker

/** Context.handleLoadError for callers outside a Context (view models hold the application). */
fun handleLoadError(context: Context, logUtils: AnalyticsTracker, e: Throwable?) = context.handleLoadError(logUtils, e)
