/*
 * Picks the loan home screen that BaseActivityLauncher opens from the user's permissions: app
 * users with "multi_loan_apps_enabled" get NewMyLoanActivity, other app users get MyLoanActivity,
 * and everyone else gets Short1003GatewayActivity.
 */
package com.ralmetia.loans.client.util

import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.nav.BaseActivityLauncher
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.activities.MyLoanActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.Short1003GatewayActivity

class LoanHomeRouter(
        loanAppStatusCache: LoanStateCache,
        private val permissions: UserPermissions,
        prefs: SettingsStore
) : BaseActivityLauncher() {

    override fun getActivityClass(): Class<out SNBaseActivity> {
        // The permission branch must come before the plain isAppUser branch; otherwise
        // NewMyLoanActivity would never be chosen.
        return when {
            permissions.isAppUser() && permissions.checkPermission("multi_loan_apps_enabled") -> NewMyLoanActivity::class.java
            permissions.isAppUser() -> MyLoanActivity::class.java
            else -> Short1003GatewayActivity::class.java
        }
    }
}
