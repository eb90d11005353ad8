/*
 * Sends a logged-out user to RalmeTiaMain when any activity outside a fixed set of entry screens
 * starts. The return value tells the caller whether it may continue.
 */
package com.ralmetia.auth.utils

import android.app.Activity
import android.content.Intent
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.DynamicLinkActivity
import com.ralmetia.auth.controllers.ExpertChooserActivity
import com.ralmetia.auth.controllers.SSOActivity
import com.ralmetia.auth.controllers.RalmeTiaMain

class ActivityGuard(private val userPermissions: UserPermissions) {

    // Sends a logged-out user back to the main screen unless the activity is an entry point.
    fun checkAccess(activity: Activity): Boolean {
        // Matching uses the exact runtime class, so a subclass of an allowed activity still needs
        // a login.
        if (activity::class.java !in ALLOWED_ACTIVITIES) {
            if (!userPermissions.isLoggedIn) {
                // These flags clear the existing task, so Back cannot return to the guarded
                // screen.
                val intent = Intent(activity, RalmeTiaMain::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
                // false means this activity is already finishing and the caller should stop its
                // setup.
                return false
            }
        }
        return true
    }

    companion object {
        private val ALLOWED_ACTIVITIES = setOf(
            RalmeTiaMain::class.java,
            DynamicLinkActivity::class.java,
            SSOActivity::class.java,
            ExpertChooserActivity::class.java,
            AuthenticationMainActivity::class.java
        )
    }
}
