package com.ralmetia.core.views

import android.app.Activity
import com.ralmetia.nav.BaseActivityLauncher

/** The class a launcher opens, read as a property. */
val BaseActivityLauncher.activityClass: Class<out Activity>?
    get() = getActivityClass()
