/*
 * Hosts the details of one loan or loan application inside a fragment container, choosing the
 * highlighted bottom-nav tab, the toolbar and the first fragment. loanId is read lazily from the
 * intent. initialFragment switches on its loanSource to pick the fragment. onCreate picks the
 * bottom-nav button from the user's permissions and the "PARENT" extra, then builds the toolbar.
 * Only when the "multi_loan_apps_enabled" permission and isAppUser both hold does the toolbar get
 * a plus-icon options button; that button's popup starts EmbeddedLoanAppActivity.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.initBottomNav
import com.ralmetia.core.controllers.FragmentContainerActivity
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.fragments.LoanDetailsFragment
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.createLoanScreen
import javax.inject.Inject

class LoanDetailsActivity : FragmentContainerActivity() {

    /**
     * Injected; used for isAppUser in onCreate and passed to createLoanScreen for loan
     * applications.
     */
    @Inject
    lateinit var permissions: UserPermissions
    /**
     * Read once on first access; a missing extra falls back to LoanId(LoanSource.LOAN), so
     * initialFragment then shows the loan details fragment.
     */
    val loanId: LoanId by lazy {
        getIntent().getParcelableExtra<LoanId>("abstract_loan_id") ?: LoanId(LoanSource.LOAN)
    }

    override fun inject(appComponent: ScreenInjector) = appComponent.injectLoanDetailsActivity(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        // With hasMyLoanAccess, the tab depends on "PARENT": "LOANS" marks the loans button, and
        // "CONTACTS" marks one of two contacts buttons depending on isPartner. Any other value or
        // null leaves initBottomNav uncalled. Without that access the my-loan button is always
        // used.
        if (userPermissions.hasMyLoanAccess) {
            when (intent.getStringExtra("PARENT")) {
                "LOANS" -> this.initBottomNav(R.id.loansBtn, R.id.loansBtnTxt)
                "CONTACTS" -> {
                    if (userPermissions.isPartner()) {
                        this.initBottomNav(R.id.contactsBtnFirst, R.id.contactsTxtFirst)
                    } else {
                        this.initBottomNav(R.id.contactsBtnLast, R.id.contactsTxtLast)
                    }
                }
            }
        } else {
            this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)
        }

        // Both the feature permission and isAppUser must hold; otherwise the toolbar is built
        // without an options listener.
        if (userPermissions.checkPermission("multi_loan_apps_enabled") && permissions.isAppUser()) {
            createRouter().apply {
                setBackClickToFinish()
                setTitle(R.string.loan_details_details_header)
                setOptionsClickListener(View.OnClickListener { v ->
                    showOverflowMenu(v)
                })
                setBackClickToFinish()
                applyToolbar()
            }
            // Runs after applyToolbar, then swaps the options button's image for the plus-circle
            // drawable.
            val toolbar = findViewById<Toolbar>(ViewIds.toolbar_widget)
            val optionsButton = toolbar.findViewById<ImageButton>(ViewIds.options_button)
            optionsButton.setImageDrawable(resources.getDrawable(R.drawable.sn_icon_plus_circle, null))
        } else {
            createRouter().apply {
                setBackClickToFinish()
                setTitle(R.string.loan_details_details_header)
                setBackClickToFinish()
                applyToolbar()
            }
        }
    }


    /**
     * Replays the same fade transition as onCreate whenever the screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    /**
     * Covers all three sources: LOAN and REMOTE_LOAN get LoanDetailsFragment with true, while
     * LOAN_APP goes through createLoanScreen with false.
     */
    override val initialFragment: SNBaseFragment get() = when (loanId.loanSource) {
        LoanSource.LOAN, LoanSource.REMOTE_LOAN -> LoanDetailsFragment.newInstance(loanId, true)
        LoanSource.LOAN_APP -> createLoanScreen(permissions, loanId, false)
    }

    /**
     * Builds a fresh one-item popup anchored to the tapped view on every click.
     */
    private fun showOverflowMenu(v: View) {
        val popupMenu = PopupMenu(this, v)
        val menu = popupMenu.getMenu()
        // Item id 12 starts a new embedded loan application
        menu.add(0, 12, 0, resources.getString(R.string.new_loan_app))
        popupMenu.setOnMenuItemClickListener { item ->
            if (item.itemId == 12) {
                val i = Intent(this@LoanDetailsActivity, EmbeddedLoanAppActivity::class.java)
                // Tells the embedded application screen that it was opened for an additional loan
                // application.
                i.putExtra("for_multi_loan_app", true)
                startActivity(i)
            }
            // Every click is reported as handled, including ids other than 12.
            true
        }
        popupMenu.show()
    }
}
