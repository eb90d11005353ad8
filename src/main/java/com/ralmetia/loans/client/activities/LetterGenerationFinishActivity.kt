/*
 * Confirms that a letter was sent and lets the user return to the loan it belongs to. onCreate
 * restores the letter type and the loan id, preferring intent extras over saved state. It then
 * fills both titles with the label loanUtils gives for the letter type and wires the close and
 * back buttons. onSaveInstanceState writes the two values back under the same keys they are read
 * from.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils2
import com.ralmetia.util.initBottomNav
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanService
import javax.inject.Inject

class LetterGenerationFinishActivity : SNBaseActivity() {
    @Inject
    lateinit
    var loanUtils: LoanService

    private var letterType: String? = null
    private var loanId: LoanId? = null

    /**
     * Computed on each read, so the titles get the label for the letterType assigned earlier in
     * onCreate.
     */
    private val letterTitle get() = loanUtils.getTermLabel(letterType)

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectLetterGenerationFinishActivity(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.letter_generation_finish)

        // Intent extras win over saved state; with neither, letterType stays null and the label
        // comes from getTermLabel(null).
        letterType = if (intent.hasExtra("letter_type")) {
            intent.getStringExtra("letter_type")
        } else if (savedInstanceState != null && savedInstanceState.containsKey("letter_type")) {
            savedInstanceState.getString("letter_type", null)
        } else {
            null
        }

        loanId = if (intent.hasExtra("abstract_loan_id")) {
            intent.getParcelableExtra<LoanId>("abstract_loan_id")
        } else if (savedInstanceState != null && savedInstanceState.containsKey("abstract_loan_id")) {
            savedInstanceState.getParcelable<LoanId>("abstract_loan_id")
        } else {
            null
        }

        // letter_sent_title and letter_sent are format strings, and letterTitle fills their
        // placeholder.
        findViewById<TextView>(ViewIds.screenTitle).text = String.format(resources.getString(R.string.letter_sent_title), letterTitle)

        findViewById<TextView>(ViewIds.themed_title).text = String.format(resources.getString(R.string.letter_sent), letterTitle)

        val closeButton = findViewById<ImageButton>(ViewIds.closeButton)

        closeButton.visibility = View.VISIBLE

        closeButton.setOnClickListener {
            ViewUtils2.hideKeyboard(closeButton)
            finish()
        }

        setupButtons()

        logUtils.logEvent("letter_finish_screen_displayed")
        logUtils.logEvent("letter_finish_view")
    }

    override fun onResume() {
        super.onResume()

        // Also applied on resume, so returning to this screen uses the same fade as opening it.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a non-empty type and a loan id whose hasGuid is true are saved; otherwise the key
        // is absent and onCreate falls through to null.
        if (letterType?.isNotEmpty() == true) {
            outState.putString("letter_type", letterType)
        }

        if (loanId?.hasGuid == true) {
            outState.putParcelable("abstract_loan_id", loanId)
        }

        super.onSaveInstanceState(outState)
    }

    private fun setupButtons() {
        this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)

        findViewById<View>(R.id.goBackButton)?.setOnClickListener {
            // With no loan id there is no loan to show, so the user goes to the loan list.
            if (loanId == null) {
                startActivity(Intent(this, LoanListActivity::class.java))
                finish()
            } else {
                var intent: Intent

                // The multi_loan_apps_enabled permission decides which loan screen opens, and
                // either screen receives the id under abstract_loan_id.
                if (userPermissions.hasPermission("multi_loan_apps_enabled")) {
                    intent = Intent(this, NewMyLoanActivity::class.java)
                } else {
                    intent = Intent(this, MyLoanActivity::class.java)
                }

                intent.putExtra("abstract_loan_id", loanId)
                startActivity(intent)
                finish()
            }
        }
    }
}
