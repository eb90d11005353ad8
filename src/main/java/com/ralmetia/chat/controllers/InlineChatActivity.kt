/*
 * Hosts a chat overlay over an empty content view and styles the system navigation bar for it. A
 * back press finishes the activity with a fade unless chatHelper reports it dismissed something.
 * The navigation bar is white with dark icons on API 26 and above, and gets a divider color on API
 * 28 and above.
 */
package com.ralmetia.chat.controllers

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.core.content.ContextCompat
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.s__54020.R

class InlineChatActivity : SNBaseActivity() {

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectInlineChatActivity(this)
    }

    override fun onBackPressed() {
        // When dismissIfShown returns false, the back press closes this activity instead.
        if (!chatHelper.dismissIfShown()) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Empty content view
        setContentView(View(this))
        
        // White background for the nav bar
        window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)

        // Only the first matching branch runs: API 30 and above use WindowInsetsController, API 26
        // to 29 use the deprecated flag, and older versions keep the default icons.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // Passing the same flag as value and mask turns on light navigation bar icons and
                // leaves other appearance flags unchanged.
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // Android 8.0 or higher only
                @Suppress( "DEPRECATION" )
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        // Android 9.0 or higher only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The divider color is set only on API 28 and above.
            window.navigationBarDividerColor = ContextCompat.getColor(this, R.color.inline_chat_standalone_divider)
        }
    }
}
