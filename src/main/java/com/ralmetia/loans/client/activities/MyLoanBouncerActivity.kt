/*
 * Forwards at once to the activity class chosen by LoanHomeRouter, asking it to reload the loan,
 * and then finishes itself.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.util.LoanHomeRouter
import javax.inject.Inject

class MyLoanBouncerActivity : SNBaseActivity() {
    @Inject
    lateinit var myLoanActivityResolver: LoanHomeRouter

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectMyLoanBouncerActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The target class is asked of the router at each launch, so different users can land on
        // different screens.
        val intent = Intent(this, myLoanActivityResolver.getActivityClass())
        intent.putExtra("force_loan_reload", true)
        startActivity(intent)
        // Finishing right after starting keeps this screen out of the back stack.
        finish()
    }
}
