package com.ralmetia.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.util.Log

/**
 * Sends non-fatal errors and context (keys, breadcrumbs, user id) to Crashlytics.
 */
object ErrorReporter {
    /** Null where Firebase isn't set up (this build has no google-services config): errors then go to the log only. */
    private val crashlytics: FirebaseCrashlytics? get() = runCatching { FirebaseCrashlytics.getInstance() }.getOrNull()

    fun report(throwable: Throwable?) {
        if (throwable == null) return
        // Not through Timber: RemoteLogTree reports Timber's errors here, which would loop.
        Log.e("ErrorReporter", throwable.message, throwable)
        crashlytics?.recordException(throwable)
    }

    /** A link that could not be opened, with where it came from. */
    fun reportLinkError(url: String?, source: String) = report(IllegalArgumentException("Could not open link from $source: $url"))

    /** Note the order: the value first, then the key it is stored under. */
    fun setCustomKey(value: String?, key: String) { crashlytics?.setCustomKey(key, value ?: "") }

    fun setUserId(id: String?) { crashlytics?.setUserId(id ?: "") }

    /** Logged with the next report, as "label: value". */
    fun breadcrumb(value: String?, label: String) { crashlytics?.log("$label: $value") }
}

/** Applies the app's colours to every pull-to-refresh spinner. */
object RefreshUtils {
    fun setup(layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout?) {
        layout?.setColorSchemeColors(
            androidx.core.content.ContextCompat.getColor(layout.context, com.ralmetia.loans.client.s__54020.R.color.theme_color),
            androidx.core.content.ContextCompat.getColor(layout.context, com.ralmetia.loans.client.s__54020.R.color.sn_color_accent))
    }
}
