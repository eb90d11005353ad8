/*
 * Sets up a fragment-container screen for sending a form request. The form type and an optional
 * loan ID come from intent extras. The toolbar shows the form type's title and the back button
 * closes the screen. The first fragment is a recipient list built from those two values.
 */
package com.ralmetia.forms.controllers

import android.os.Bundle
import android.view.View
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils
import com.ralmetia.core.controllers.FragmentContainerActivity
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.customform.FormRequest
import com.ralmetia.loans.client.model.LoanId

class CustomFormRequestSenderActivity : FragmentContainerActivity() {
    private val formTypeLazy : FormRequest by lazy {
        // When the "FORM_TYPE" extra is missing, a FormRequest built from two empty strings is
        // used instead, so the title and fragment never receive null.
        intent.getParcelableExtra<FormRequest>("FORM_TYPE") ?: FormRequest("","")
    }
    val formType : FormRequest
        get() = formTypeLazy

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectCustomFormRequestSenderActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ViewUtils.applyStatusBarBackground(findViewById<View>(ViewIds.statusBarBackground1))
        with(createRouter()) {
            setBackClickToFinish()
            setTitleText(formType.title)
            applyToolbar()
        }
    }

    override val initialFragment: SNBaseFragment get() {
        // The loan ID extra is passed on as read and may be null when the intent does not carry
        // it.
        return RecipientListFragment.newInstance(formType, intent.getParcelableExtra<LoanId>("abstract_loan_id"))
    }
}
