/*
 * Drives a dialog-styled screen through up to three steps: choose an authentication method, enter
 * the code that method sends, and confirm a phone number when the server asks for one. Button
 * clicks call TwoFactorAuthViewModel, and its LiveData results come back to the observers
 * registered in onCreate, which move the screen to its next step or show an error. The current
 * button labels also act as the step state, because each click handler compares a label with the
 * custom strings to pick its action. The integer origin extra decides how the screen closes and
 * whether an assignment and action option are read from the launching intent.
 */
package com.ralmetia.twoFactorAuth.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralmetia.auth.model.AuthMethods
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.s__54020.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.two_factor_auth_dialog.*

class TwoFactorAuthDialog : SNBaseActivity() {

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var customResources: CustomStringProvider

    // Obtained with viewModels(), so the same instance is kept across configuration changes of
    // this activity.
    val viewModel: TwoFactorAuthViewModel by viewModels()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectTwoFactorAuthDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.two_factor_auth_dialog)
        // Reading authMethodsData starts a fresh request, and each method list received is turned
        // into radio buttons.
        viewModel.authMethodsData.observe(
            this,
            { authMethodsResult -> showAuthMethods(authMethodsResult) }
        )

        viewModel.codeResultData.observe(this, {
            when (it) {
                // A valid code ends the flow unless the server also requires phone verification; a
                // false or missing value shows the invalid-code message instead.
                true -> if (viewModel.isTwoFactorRequired) {
                    showVerifyPhone()
                } else {
                    finishWithResult()
                }
                else -> {
                    two_factor_auth_error_message.text = getString(R.string.invalid_code)
                    two_factor_auth_error_message.visibility = View.VISIBLE
                }
            }
        })

        viewModel.phoneResultData.observe(this, {
            when (it) {
                true -> finishWithResult()
                else -> {
                    two_factor_auth_error_message.text = getString(R.string.invalid_phone)
                    two_factor_auth_error_message.visibility = View.VISIBLE
                }
            }
        })

        // origin must be set before readIntentExtras, which checks it to decide which extras to
        // read; it is 0 when the extra is absent, and finishWithResult then just finishes.
        viewModel.origin = intent.getIntExtra("origin", 0)
        readIntentExtras()
        two_factor_auth_close_button.setOnClickListener { finish() }
        two_factor_auth_negative_button.setOnClickListener {
            // The label decides the action: the "get a new code" label returns to method
            // selection, and the cancel label ends the flow without verifying the phone. If two
            // custom strings are equal, the first matching branch wins.
            when (two_factor_auth_negative_button.text) {
                customResources.getCustomString("get_a_new_code_button") ->
                    showMethodSelection()

                customResources.getCustomString("cancel_verify_phone_button") -> {
                    finishWithResult()
                }
            }
        }

        two_factor_auth_positive_button.setOnClickListener {
            when (two_factor_auth_positive_button.text) {
                customResources.getCustomString("send_code_button") -> sendCode()
                customResources.getCustomString("verify_code_button") -> verifyCode()
                customResources.getCustomString("verify_phone_button") -> verifyPhone()
            }
        }
        // Starts on the method-selection step, which also sets the positive label that the click
        // handler above matches.
        showMethodSelection()
    }

    // Each radio button's view id is its index in methods, so the checked id later given to
    // sendAuthCode is that index; for example, the second method gets id 1.
    fun showAuthMethods(authMethods: AuthMethods) {
        authMethods.methods.forEachIndexed { i, method ->
            val radioButton = layoutInflater.inflate(
                R.layout.themed_radio_button,
                two_factor_auth_radioGroup,
                false
            ) as RadioButton
            radioButton.id = i
            radioButton.text = method.label
            two_factor_auth_radioGroup.addView(radioButton)
        }
    }

    // Closes according to origin: 100 and 103 return the assignment and action option to the
    // caller, 101 returns an empty OK result, 102 broadcasts them locally tagged FROM
    // twoFactorAuth, and any other origin finishes without setting a result.
    fun finishWithResult() {
        when (viewModel.origin) {
            100, 103 -> {
                val returnIntent = Intent()
                returnIntent.putExtra("assignment", viewModel.assignment)
                returnIntent.putExtra("actionOption", viewModel.actionOption)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }

            101 -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }

            102 -> {
                val intent = Intent("sn_activity_feed")
                intent.putExtra("assignment", viewModel.assignment)
                intent.putExtra("actionOption", viewModel.actionOption)
                intent.putExtra("FROM", "twoFactorAuth")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                finish()
            }
            else -> finish()
        }
    }

    // Resets the screen to the first step: the code field is hidden and emptied, the method list
    // is shown, and the positive label becomes the send-code string.
    fun showMethodSelection() {
        two_factor_code.visibility = View.GONE
        two_factor_code.text.clear()
        two_factor_code.inputType = InputType.TYPE_CLASS_TEXT
        two_factor_auth_title.text = customResources.getCustomString("two_factor_auth_needed_message")
        two_factor_auth_radioGroup.visibility = View.VISIBLE
        two_factor_auth_negative_button.visibility = View.GONE
        two_factor_auth_error_message.visibility = View.GONE
        two_factor_auth_positive_button.text = customResources.getCustomString("send_code_button")
        two_factor_auth_message.text = customResources.getCustomString("select_method_of_authentication_message")
    }

    fun sendCode() {
        // -1 is RadioGroup's value for no selection; without a choice, only an error is shown and
        // the step does not change.
        if (two_factor_auth_radioGroup.checkedRadioButtonId != -1) {
            viewModel.sendAuthCode(two_factor_auth_radioGroup.checkedRadioButtonId)
            two_factor_auth_error_message.visibility = View.GONE
            two_factor_auth_radioGroup.visibility = View.GONE
            two_factor_code.visibility = View.VISIBLE
            // The screen moves to code entry right away, without waiting for the send request to
            // succeed.
            two_factor_auth_positive_button.text = customResources.getCustomString("verify_code_button")
            two_factor_auth_negative_button.visibility = View.VISIBLE
            two_factor_auth_negative_button.text = customResources.getCustomString("get_a_new_code_button")
        } else {
            two_factor_auth_error_message.visibility = View.VISIBLE
            two_factor_auth_error_message.text = getString(R.string.select_a_method)
        }
    }

    // Only origins 100, 102 and 103 carry these extras, and the action option is read only when an
    // assignment is present.
    fun readIntentExtras() {
        val origin = viewModel.origin
        if (origin == 100 || origin == 102 || origin == 103) {
            val assignment: Assignment? = intent.getParcelableExtra("assignment")
            assignment?.let {
                viewModel.assignment = it
                val actionOption: ActionOption? = intent.getParcelableExtra("actionOption")
                actionOption?.let { viewModel.actionOption = it }
            }
        }
    }

    // Reuses the code field for the phone number, switching it to phone input and prefilling the
    // number returned with the code result.
    fun showVerifyPhone() {
        two_factor_auth_title.text = customResources.getCustomString("verify_phone_title")
        two_factor_auth_message.text = customResources.getCustomString("verify_phone_message")
        two_factor_code.text.clear()
        two_factor_code.inputType = InputType.TYPE_CLASS_PHONE
        two_factor_code.setText(viewModel.phone)
        two_factor_auth_positive_button.text = customResources.getCustomString("verify_phone_button")
        // With a blank cancel label, the negative button keeps the "get a new code" label set in
        // sendCode, so a click returns to method selection instead of finishing.
        if (customResources.getCustomString("cancel_verify_phone_button").isBlank()) {
            two_factor_auth_negative_button.visibility = View.VISIBLE
        } else {
            two_factor_auth_negative_button.visibility = View.VISIBLE
            two_factor_auth_negative_button.text = customResources.getCustomString("cancel_verify_phone_button")
        }
    }

    fun verifyCode() {
        val code = two_factor_code.text.toString()
        viewModel.verifyCode(code)
    }

    fun verifyPhone() {
        // The edited field value replaces the stored phone before the view model validates and
        // sends it.
        viewModel.phone = two_factor_code.text.toString()
        viewModel.verifyPhone()
    }
}
