package com.ralmetia.di.database

import android.annotation.SuppressLint

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralmetia.GlobalApplication

open class AnalyticsModule {

    // Tags analytics with the user's group, falling back to "generic" when none is set
    @SuppressLint("MissingPermission")
    open fun provideFirebaseAnalytics(application: GlobalApplication): FirebaseAnalytics {
        val analytics = FirebaseAnalytics.getInstance(application)
        if (application.appConfig.resolvedId.isBlank()){
            analytics.setUserProperty("group_id", "generic")
        }else{
            // The group id is read a second time here, so a change between the two reads would be
            // reported as the newer value.
            analytics.setUserProperty("group_id", application.appConfig.resolvedId)
        }
        return analytics
    }

}
