/*
 * Stand-in for the app's WootricUtils, its wrapper around the Wootric NPS survey SDK
 * (com.wootric:wootric-sdk-android, not served here). It keeps the members the screens call;
 * with no SDK there is no survey to show, so each call only notes that a survey was due.
 */
package com.ralmetia.survey

import android.app.Activity
import timber.log.Timber

class WootricUtils {

    /** Screens that would have offered the survey, most recent last. */
    val requests = mutableListOf<String>()

    /** Offers the NPS survey on this screen. */
    fun show(activity: Activity) {
        requests += activity.javaClass.simpleName
        Timber.d("NPS survey due on %s; the survey SDK is not part of this build", activity.javaClass.simpleName)
    }

    fun start(activity: Activity) = show(activity)

    fun attach(activity: Activity) = show(activity)
}
