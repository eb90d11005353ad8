/*
 * Rebuilds the aggregated task list's navigation arguments from a Bundle. A missing key falls back
 * to 0 or "0", while an eventID key that is present with a null value throws
 * IllegalArgumentException instead of yielding a null string.
 */
package com.ralmetia.activityFeed.controllers

import android.os.Bundle
import androidx.navigation.NavArgs

data class FragmentActivityFeedAggregatedTaskListArgs(
  val position: Int = 0,
  val eventID: String = "0"
): NavArgs {


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FragmentActivityFeedAggregatedTaskListArgs {
            var position_:Int
            var eventID_:String
            // Sets the class loader before any read, so the Bundle unparcels its contents with
            // this app's classes.
            bundle.setClassLoader(FragmentActivityFeedAggregatedTaskListArgs::class.java.classLoader)
            if (bundle.containsKey("position")) {
                position_ = bundle.getInt("position")
            } else {
                position_ = 0
            }
            if (bundle.containsKey("eventID")) {
                eventID_ = bundle.getString("eventID") ?: throw IllegalArgumentException("Argument \"eventID\" is marked as non-null but was passed a null value.")
            } else {
                eventID_ = "0"
            }
            return FragmentActivityFeedAggregatedTaskListArgs(position_, eventID_)
        }
    }
}
