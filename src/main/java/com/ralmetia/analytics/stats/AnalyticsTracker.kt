/*
 * Sends app telemetry to three places: Firebase Analytics events, Segment identify and track
 * calls, and a local stats database through StatsRepository, with failures sent to ErrorReporter.
 * Every logEvent, logScreenView and logMilestone overload ends in logEventWithParams(String,
 * Bundle), which refreshes Firebase user properties from the session before logging. recordStat
 * stamps entries with the user guid and app version, throttles app_opened with an in-memory
 * timestamp, and saves asynchronously. logError attaches device id, activation code and IP address
 * as crash keys before reporting.
 */
package com.ralmetia.analytics.stats

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.ralmetia.GlobalApplication
import com.ralmetia.util.ErrorReporter
import com.ralmetia.util.ExceptionUtils
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import logging.debug.DebugLog
import java.net.NetworkInterface
import java.net.SocketException

open class AnalyticsTracker(private val application: GlobalApplication,
                            private val firebaseAnalytics: FirebaseAnalytics,
                            private val sessionStorage: SessionStorage,
                            private val permissions: UserPermissions,
                            private val prefs: SettingsStore,
                            private val statsDB: StatsRepository,
                            private val envCache: EnvironmentManager) {

    private val enabled = true
    /**
     * Wall-clock millis of the last accepted app_opened stat; null means none yet in this
     * instance, or none since resetLastAppOpened, so the next app_opened is saved.
     */
    private var lastAppOpenedMillis: Long? = null

    object StatPushedAction : Action {
        override fun run() {
            DebugLog.log("STAT PUSHED")
        }
    }

    /**
     * Runs before every Firebase event so the user properties match the current session; user_type
     * is written only while a token exists, and access_code falls back to an empty string when no
     * activation code is stored.
     */
    private fun logSessionProperties() {
        try {
            val loggedIn = sessionStorage.hasToken()
            firebaseAnalytics.setUserProperty("logged_in", loggedIn.toString())

            if (loggedIn) {
                firebaseAnalytics.setUserProperty("user_type", sessionStorage.getString("account_type"))
            }

            val activationCode = prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE) ?: ""
            firebaseAnalytics.setUserProperty("access_code", activationCode)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorReporter.report(ex)
        }

    }

    /**
     * Returns the host address of the first non-loopback address found, which may be IPv4 or IPv6.
     * It returns "not connected" when offline, and an empty string when nothing qualifies or
     * enumeration throws.
     */
    private fun getIpAddress(): String {
        if (!application.isConnected) {
            return "not connected"
        }

        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en != null && en.hasMoreElements()) {
                val intf = en.nextElement()
                for (enumIpAddr in intf.inetAddresses) {
                    if (!enumIpAddr.isLoopbackAddress) {
                        return enumIpAddr.hostAddress ?: ""
                    }
                }
            }
        } catch (ex: SocketException) {
            /* Swallow, default to empty string */
        }

        return ""
    }

    fun logEvent(event: String) {
        logEventWithParams(event, Bundle())
    }

    fun logEvent(event: String, logBundle: Bundle) = logEventWithParams(event, logBundle)

    /** A screen view is logged as an event named after the screen. */
    fun logScreenView(screen: String) = logEvent(screen)

    fun logEventWithParams(event: String,
                           logBundle: Bundle) {

        if (!enabled) return

        try {
            ErrorReporter.setCustomKey(event,"Last Event")
            logSessionProperties()
            firebaseAnalytics.logEvent(event, logBundle)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorReporter.report(ex)
        }
    }

    fun logEventWithParams(event: String, params: Map<String, String>): Unit =
        logEventWithParams(event, Bundle().apply { params.forEach { (k, v) -> putString(k, v) } })

    /** A milestone is logged as an event of its own name. */
    fun logMilestone(milestone: String) = logEvent(milestone)

    /**
     * Both the environment check and the log_analytics_to_segment permission must pass, or nothing
     * reaches Segment. When they do, the user is identified with name and email from the session
     * before every track call, and each payload pair becomes a Segment property.
     */
    fun trackSegment(eventName: String, userGuid: String, payload: Map<String, String>) {

        // Environment
        if (envCache.isDefaultEnv() == false ) {
            DebugLog.info("Skipped logging analytics event to Segment since ENV is not production")
            return
        }

        // Feature Setting
        if (permissions.checkPermission("log_analytics_to_segment") == false ) {
            DebugLog.info("Skipped logging analytics event to Segment since feature setting is disabled")
            return
        }

        //Identify User with PII
        val traits = Traits()
            .putName(sessionStorage.getString("first_name") + " " + sessionStorage.getString("last_name"))
            .putEmail(sessionStorage.getString("user_email"))
        application.segmentAnalytics.identify(userGuid, traits, null);


        // Log Event
        val segmentProperties = Properties()
        for ((key, value) in payload) {
            segmentProperties.putValue(key, value)
        }
        application.segmentAnalytics.track(eventName, segmentProperties, null)
    }


    fun reportException(e: Throwable?) = logError(e)

    fun logError(e: Throwable?) {

        if (e == null) return

        if (ExceptionUtils.isIgnorable(e)) return

        // Context gathering has its own try, so a failure here is reported separately and the
        // original throwable below is still reported.
        try {
            ErrorReporter.setUserId(prefs.getDeviceId())
            prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE)?.let { ErrorReporter.setCustomKey(it, "Installed Profile") }
            val iPAddress = getIpAddress()
            ErrorReporter.setCustomKey( iPAddress, "ip_address")
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorReporter.report(ex)
        }

        ErrorReporter.report(e)
    }

    fun recordStat(statEntry: StatEntry) {
        // app_opened is recorded at most once every 12 hours
        if (statEntry.type == "app_opened") {
            // The window is 12 * 60 * 60 * 1000 = 43,200,000 ms. With a last value of T, an
            // app_opened at T + 6 h returns without saving; one at T + 13 h is saved and moves the
            // mark to that time.
            lastAppOpenedMillis?.let {
                if(it >= System.currentTimeMillis() - (12 * 60 * 60 * 1000)) {
                    return
                }
            }

            // Set before the save is attempted, so a failed save still blocks further app_opened
            // stats for the window.
            lastAppOpenedMillis = System.currentTimeMillis()
        }

        // Overwrites whatever the entry held with the current session guid, or an empty string
        // when there is none, and with the app version.
        statEntry.userGuid = sessionStorage.getString("guid") ?: ""
        statEntry.appVersion = application.appConfig.versionName

        ErrorReporter.setCustomKey(statEntry.type,"Last Stat")
        statsDB.saveStat(statEntry).subscribe(StatPushedAction, object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                logError(e)
            }
        })
    }

    fun recordStatKey(statKey: String) {
        recordStatWithMessage(statKey, mutableMapOf())
    }

    fun recordStatWithMessage(statKey: String, msg: Map<String, Any>) {
        this.recordStat(GenericStatEntry(statKey, msg))
    }

    fun resetLastAppOpened() {
        lastAppOpenedMillis = null
    }
}
