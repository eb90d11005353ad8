/*
 * Gateway screen that shows a loan-status fragment with the bottom nav's loan button selected and
 * a proceed button that leaves the screen. The fragment's layout comes from an optional intent
 * extra. Proceed chooses the next screen from permissions unless the screen was opened from the
 * web calculator, and it always finishes this activity. Fade transitions are applied both on
 * create and on each resume.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.initBottomNav
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.fragments.LoanStatusFragment
import com.ralmetia.loans.client.resources.R
import javax.inject.Inject

class Short1003GatewayActivity : SNBaseActivity() {
    @Inject
    lateinit var appData: SettingsStore

    @Inject
    lateinit var permissions: UserPermissions

    /**
     * Evaluated once on first use; null when the extra is missing or is not a LayoutType.
     */
    private val layoutType by lazy {
        intent.getSerializableExtra("LAYOUT_TYPE") as? LoanStatusFragment.LayoutType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.short_1003_gateway)

        this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)

        findViewById<ImageButton>(ViewIds.proceedButton).setOnClickListener {
            openNextScreen()
        }

        // Replace rather than add, so each onCreate, including after recreation, leaves exactly
        // one status fragment in the container.
        val fragmentManager = supportFragmentManager.beginTransaction()
        fragmentManager.replace(
            R.id.gateway_fragment,
            LoanStatusFragment.newInstance(layoutType, this),
        )
        fragmentManager.commit()
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    /**
     * Example: with FROM_WEB_CALC true, no screen is started and the activity only finishes; with
     * it false, an app user goes to LoInfoActivity and anyone else to LoanListActivity.
     */
    private fun openNextScreen() {
        if (!intent.getBooleanExtra("FROM_WEB_CALC", false)) {
            startActivity(
                if (userPermissions.isAppUser()) {
                    Intent(this, LoInfoActivity::class.java)
                } else {
                    Intent(this, LoanListActivity::class.java)
                }
            )
        }
        finish()
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }
}
