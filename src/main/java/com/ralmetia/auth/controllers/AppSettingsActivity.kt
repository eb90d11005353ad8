/*
 * Builds a settings screen for a logged-in user: it shows the stored name and email and lets the
 * user sign out, turn a passcode on or off, toggle caller ID, opt in or out of chat and create a
 * home-screen shortcut. onCreate checks login first, then sets the layout and calls populateViews,
 * which wires each control to its backing store: the passcode to AuthHelper, caller ID to a
 * SettingsStore flag, and chat to the view model's opt-in call and LiveData. Dialogs go through
 * the shared alertDialog field, so a new one replaces the last. Sign-out and shortcut work run as
 * Rx streams registered with addDisposable.
 */
package com.ralmetia.auth.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.AuthHelper
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.auth.utils.SessionChangeRegistrar
import com.ralmetia.auth.utils.SessionListenerRegistry
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.loans.client.util.ShortcutHelper
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.ViewUtils
import javax.inject.Inject

/**
 * Activity that allows the user to interact with settings related to authentication
 * (sign out) and device preferences.
 */
class AppSettingsActivity : SNBaseActivity() {
    @Inject lateinit var profileProvider: ProfileLoader
    @Inject lateinit var prefs: SettingsStore
    @Inject lateinit var permissions: UserPermissions
    @Inject lateinit var shortcutUtils: ShortcutHelper
    @Inject lateinit var sessionUtils: AuthRepository
    @Inject lateinit var passcodeUtils: AuthHelper
    @Inject lateinit var sessionChanges: SessionListenerRegistry
    @Inject lateinit var sessionChangeHandler: SessionChangeRegistrar

    /**
     * Set by signOut, and dismissed on either outcome of the sign-out work and again in onDestroy.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * The one tracked alert: showAlert and showChatDialog each dismiss it before replacing it, so
     * at most one of their dialogs is open at a time.
     */
    private var alertDialog: Dialog? = null

    /** ViewModel backing this Activity  */
    private val viewModel: AppSettingsViewModel by viewModels()

    /**
     * Relaunches RalmeTiaMain and finishes this screen; used both when no user is logged in and
     * after sign-out succeeds.
     */
    private fun returnToMain() {
        val intent = Intent(this, RalmeTiaMain::class.java)
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, leaving
        // RalmeTiaMain as the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Asks the user to confirm a chat change, with enable choosing the activating or deactivating
     * text. Only OK calls chatOptIn and shows the progress bar, which the optInStatus observer in
     * populateViews hides once a result arrives.
     */
    private fun showChatDialog(enable: Boolean) {
        alertDialog?.dismiss()
        val builder = AlertDialog.Builder(this)
        builder.setTitle(
                if (enable)
                    R.string.activating_chat_title else
                    R.string.deactivating_chat_title)
                .setMessage(
                        if (enable)
                            R.string.activating_chat_message else
                            R.string.deactivating_chat_message)
                .setCancelable(true)
                .setNegativeButton(R.string.basic_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.basic_ok) { dialog, _ ->
                    viewModel.chatOptIn(enable)
                    ViewUtils.show(findViewById<SNProgressBar>(ViewIds.progressBar))
                    dialog.dismiss()
                }
        alertDialog = builder.show()
    }

    /**
     * Fills in the user info and wires every control; it runs once from onCreate after
     * setContentView, since each findViewById needs the app_settings layout.
     */
    private fun populateViews() {
        // User info
        val firstName = sessionUtils.storage.getString("first_name")
        val lastName = sessionUtils.storage.getString("last_name")
        val loggedInAs = findViewById<TextView>(ViewIds.loggedInAsTextView)
        loggedInAs.text = "$firstName $lastName"
        val loggedInEmail = findViewById<TextView>(ViewIds.loggedInAsEmail)
        loggedInEmail.text = sessionUtils.storage.getString("user_email")

        // Sign out
        val signOutBtn = findViewById<Button>(ViewIds.signOutButton)
        signOutBtn.setOnClickListener { showAlert(
                getString(R.string.sign_out_title),
                getString(R.string.sign_out_message),
                getString(R.string.sign_out_action)
        ) { this.signOut() } }

        // Passcode toggle
        ViewUtils.show(findViewById<CheckedTextView>(ViewIds.passcodeCheckbox))
        val passcodeCheckbox = findViewById<CheckedTextView>(ViewIds.passcodeCheckbox)
        // isChecked is set from hasPasscode only here, and this method runs only from onCreate.
        passcodeCheckbox.isChecked = passcodeUtils.hasPasscode
        // Read once, so the click listener below uses the value from when the screen was created.
        val companyRequiresAuthentication = sessionUtils.storage.readBoolean(
                "company_requires_authentication")
        findViewById<CheckedTextView>(ViewIds.passcodeCheckbox).setOnClickListener {
            // CheckedTextView does not toggle itself on click, so each branch sets isChecked.
            // Example: company requires authentication → toast shown, box forced to checked.
            if (companyRequiresAuthentication) {
                Toast.makeText(applicationContext,
                        R.string.company_requires_passcode, Toast.LENGTH_SHORT).show()
                findViewById<CheckedTextView>(ViewIds.passcodeCheckbox).isChecked = true
            } else if (!findViewById<CheckedTextView>(ViewIds.passcodeCheckbox).isChecked) {
                // Turning on shows the box checked at once and opens PasscodeActivity in the
                // PASSCODE_RESET state to set a code.
                findViewById<CheckedTextView>(ViewIds.passcodeCheckbox).isChecked = true
                val intent = Intent(this, PasscodeActivity::class.java)
                intent.putExtra("initialAuthenticationState",
                        PasscodeActivity.AuthState.PASSCODE_RESET.name)
                startActivity(intent)
            } else {
                // Turning off clears the stored passcode immediately, with no confirmation.
                findViewById<CheckedTextView>(ViewIds.passcodeCheckbox).isChecked = false
                passcodeUtils.clearPasscode()
            }
        }
        // Caller ID toggle
        ViewUtils.show(findViewById<CheckedTextView>(ViewIds.callerIdCheckbox))
        refreshCallerIdCheckbox()
        findViewById<CheckedTextView>(ViewIds.callerIdCheckbox).setOnClickListener {
            toggleCallerId()
            // Reading the flag back from prefs after toggling makes the box show the stored value,
            // not the view's own state.
            refreshCallerIdCheckbox()
        }
        // Chat toggle
        if (permissions.checkPermission("chatAllowed")
                && userPermissions.isServicer) {
            // Each value the view model emits ends a pending opt-in: the progress bar is hidden
            // and the box is set to the emitted state.
            viewModel.optInStatus.observe(this, Observer { enabled ->
                ViewUtils.hide(findViewById<SNProgressBar>(ViewIds.progressBar))
                val chatToggle = findViewById<CheckedTextView>(ViewIds.chatOptCheckbox)
                chatToggle.isChecked = enabled
            })
            val chatToggle = findViewById<CheckedTextView>(ViewIds.chatOptCheckbox)
            ViewUtils.show(findViewById<CheckedTextView>(ViewIds.chatOptCheckbox))
            findViewById<CheckedTextView>(ViewIds.chatOptCheckbox).isChecked = permissions.checkPermission(
                    "chatEnabled")
            chatToggle.setOnClickListener {
                // The dialog asks for the opposite of the chatEnabled permission at click time.
                // Example: chatEnabled true → showChatDialog(false), the deactivating prompt.
                showChatDialog(!permissions.checkPermission(
                        "chatEnabled"))
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog and runs notifyManualLogout through
     * completableFromAction. On success it returns to main; on error it logs and alerts. Both
     * paths dismiss the progress dialog first.
     */
    private fun signOut() {
        val dialog = LoadingDialog(this, R.string.progress_logging_out)
        progressDialog = dialog
        dialog.setCancelable(false)
        dialog.show()
        val disp = RxSchedulers.completableFromAction {
            sessionChanges.notifyManualLogout()
        }.subscribe({
            progressDialog?.dismiss()
            returnToMain()
        }, { err ->
            progressDialog?.dismiss()
            err.printStackTrace()
            logUtils.logError(err)
            showAlert(
                getString(R.string.error_signing_out_title),
                getString(R.string.error_signing_out_message))
        })
        addDisposable(disp)
    }

    private fun refreshCallerIdCheckbox() {
        val checkedTextView = findViewById<CheckedTextView>(ViewIds.callerIdCheckbox)

        checkedTextView.isChecked = prefs.getFlag(FlagSetting.CALLER_ID_ENABLED)
    }

    /**
     * buttonMsg and task default to null and a no-op, so error reports pass only a title and
     * message; the positive button runs task before closing the dialog.
     */
    private fun showAlert(
        title: String,
        message: String,
        buttonMsg: String? = null,
        task: () -> Unit = {}
    ) {
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(buttonMsg) { dialog, _ ->
                task()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Inverts the stored flag by reading it first; refreshCallerIdCheckbox must follow to update
     * the view.
     */
    private fun toggleCallerId() {
        prefs.setFlag(
                FlagSetting.CALLER_ID_ENABLED,
                !prefs.getFlag(FlagSetting.CALLER_ID_ENABLED))
    }

    /**
     * Creates an app shortcut for the current profile.
     */
    private fun createShortcut() {
        // Loads the current profile (passing false), then chains addShortcutAsync on it, whose
        // emitted boolean is success. A false result and an error both show the same error alert;
        // the empty third callback handles completion without a value and shows nothing.
        val shortcutDiposable = profileProvider.loadCurrentProfile(false).flatMap { profile ->
            shortcutUtils.addShortcutAsync(profile)
        }.subscribe({ success ->
            if (success) {
                // The milestone and event are logged only when the shortcut is reported as
                // created.
                logUtils.logMilestone("created_shortcut")
                logUtils.logEvent("SETTINGS_create_app_shortcut")
                Toast.makeText(this,
                        getString(R.string.shortcut_created),
                        Toast.LENGTH_SHORT).show()
            } else {
                showAlert(
                    getString(R.string.error_creating_shortcut_title),
                    getString(R.string.error_creating_shortcut_message))
            }
        }, { error ->
            error.printStackTrace()
            logUtils.logError(error)
            showAlert(
                getString(R.string.error_creating_shortcut_title),
                getString(R.string.error_creating_shortcut_message))
        }, {})
        addDisposable(shortcutDiposable)
    }

    override fun inject(appComponent: ScreenInjector) {
        // Passes this activity to the injector's members-injection method, the path through which
        // the @Inject fields are filled.
        appComponent.injectAppSettingsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Return Main if not logged in
        if (!permissions.isLoggedIn) {
            // returnToMain() calls finish() but does not return, so onCreate returns here and the
            // layout and session storage are never touched when no user is logged in.
            returnToMain()
            return
        }

        // Same fade pair as onResume.
        this.overridePendingTransition(
            R.anim.fadein,
            R.anim.fadeout
        )
        setContentView(R.layout.app_settings)

        // The router makes back finish this activity and gives the toolbar the settings title.
        val router = createRouter()
        router.setBackClickToFinish()
        router.setTitle(R.string.settings_title)
        router.applyToolbar()
        logUtils.logEvent("SETTINGS_view")

        // Create app shortcut
        val addShortcutBtn = findViewById<Button>(ViewIds.createShortcutButton)
        addShortcutBtn.setOnClickListener { this.createShortcut() }

        populateViews()
        sessionChangeHandler.logRegistration()

        // Version
        val versionText = findViewById<TextView>(ViewIds.app_version)
        val version = "21.1.0"
        versionText.text = version
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps either dialog from outliving the activity's window.
        alertDialog?.dismiss()
        progressDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the fade whenever the screen resumes, for example on returning from
        // PasscodeActivity.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }
}
