/*
 * Runs the passcode lock screen as a small state machine that checks an existing passcode, sets a
 * new one with confirmation, or accepts a fingerprint. Each completed keypad entry calls
 * advanceState, which picks a handler by the current AuthState, stores the returned state and
 * redraws through refreshUi. Final states hide the keypad, and refreshUi schedules what comes
 * next: leaving the screen after success, or a logout followed by the main screen. The state name,
 * the result mode and any DocData are written to the saved instance state and read back in
 * onCreate, which must run before any other step because it builds the dots, the fingerprint
 * helper and the first state.
 */
package com.ralmetia.auth.controllers

import android.app.Activity
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ralmetia.auth.utils.AuthHelper
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.auth.utils.FingerprintHelper
import com.ralmetia.auth.utils.PassCodeStore
import com.ralmetia.auth.utils.PasscodeTamperedException
import com.ralmetia.auth.utils.SessionListenerRegistry
import com.ralmetia.auth.views.PasscodeKeypadView
import com.ralmetia.chat.controllers.ChatActivityStandalone
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.scan.DocData
import dagger.Lazy
import java.util.EnumSet
import javax.inject.Inject
import kotlinx.android.synthetic.main.authentication_container.*

class PasscodeActivity : SNBaseActivity() {
    companion object {
        /**
         * Extra key for the result mode, read from the launching intent and also used in the saved
         * instance state.
         */
        const val AND_RESULT = "authenticationResolve"
        /**
         * Key for a state name, used in the intent, in the saved instance state and in the intent
         * sent to the main screen.
         */
        const val START_STATE = "initialAuthenticationState"

        /**
         * Default result mode, which starts another screen when authentication succeeds.
         */
        const val RET_LAUNCH_ACTIVITY = 1
        /**
         * Result mode that returns RESULT_OK to the caller and finishes this screen.
         */
        const val RET_RETURN_RESOLT = 2
    }

    /**
     * Describes the current state of the authentication.
     * Each state consists of an icon and a description to display,
     * and determines if we should display a finger print indicator.
     */
    enum class AuthState(private val primaryIcon: StatusIcon,
                         private val fingerprintStatus: FingerprintStatus,
                         val primaryDescription: Int,
                         val secondaryDescription: Int = -1) {
        /** authentication required (passcode) */
        AUTHENTICATION_REQUIRED(StatusIcon.LOCKED, FingerprintStatus.AVAILABLE, R.string.passcode_authentication_required),
        /** authentication required, but last fingerprint reading failed */
        FINGERPRINT_INVALID(StatusIcon.LOCKED, FingerprintStatus.NOT_RECOGNIZED, R.string.passcode_authentication_required),
        /** new passcode required, but fingerprint disabled */
        PASSCODE_RESET(StatusIcon.LOCKED, FingerprintStatus.DISABLED, R.string.set_new_passcode),
        /** passcode to be confirmed */
        PASSCODE_CONFIRM(StatusIcon.LOCKED, FingerprintStatus.DISABLED, R.string.confirm_new_passcode),
        /** user exceeded retry count, blocking authentication */
        LOCKED_OUT(StatusIcon.LOCKED, FingerprintStatus.DISABLED, R.string.locked_out_status, R.string.locked_out_status_secondary),

        /** authentication failed, re-enable passcode entry */
        PASSCODE_INVALID(StatusIcon.ERROR, FingerprintStatus.AVAILABLE, R.string.passcode_invalid),
        /** two entered passcodes did not match */
        PASSCODE_CONFIRM_INVALID(StatusIcon.ERROR, FingerprintStatus.DISABLED,
                                 R.string.confirm_new_passcode_invalid, R.string.confirm_new_passcode_invalid_secondary),

        /** new passcode successfully set, continue after a short delay */
        NEW_PASSCODE_CREATED(StatusIcon.DONE, FingerprintStatus.DISABLED, R.string.new_passcode_created),
        /** authentication successful, continue after a short delay */
        AUTHENTICATED(StatusIcon.DONE, FingerprintStatus.DISABLED, R.string.authentication_success),
        /** existing passcode is unreadable, log out after a short delay */
        PASSCODE_CORRUPTED(StatusIcon.DONE, FingerprintStatus.DISABLED, R.string.passcode_corrupted);

        /**
         * Each derived value reads the icon or the status held by the state's enum constants; -1
         * means no resource.
         */
        val primaryIconRes: Int
            get() = primaryIcon.icon
        val fingerprintHint: Int
            get() = fingerprintStatus.status
        val fingerprintIcon: Int
            get() = fingerprintStatus.icon
        /**
         * Gives true for the three entry states with AVAILABLE or NOT_RECOGNIZED;
         * shouldUseFingerprint also needs a working helper.
         */
        fun usesFingerprint() = fingerprintStatus != FingerprintStatus.DISABLED
        fun hasSecondaryDescription() = secondaryDescription != -1
        /**
         * Final states hide the keypad in refreshUi, and advanceState leaves them unchanged.
         */
        fun isFinal() = FINAL_STATES.contains(this)
        fun hasFingerprintIndicator() = fingerprintStatus.hasIndicator()

        companion object {
            private val FINAL_STATES = EnumSet.of(AUTHENTICATED, LOCKED_OUT, NEW_PASSCODE_CREATED, PASSCODE_CORRUPTED)
        }
    }

    enum class StatusIcon(val icon: Int) {
        LOCKED(R.drawable.ic_lock_outline_white_48dp),
        DONE(R.drawable.ic_done_white_48dp),
        ERROR(R.drawable.ic_error_outline_white_48dp)
    }

    enum class FingerprintStatus(val icon: Int, val status: Int) {
        AVAILABLE(R.drawable.ic_fingerprint_black_18dp, R.string.fingerprint_hint),
        NOT_RECOGNIZED(R.drawable.ic_error_outline_black_18dp, R.string.fingerprint_not_recognized),
        DISABLED(-1, -1);

        /**
         * DISABLED holds -1 for both values, so it is the only constant that gives false.
         */
        fun hasIndicator() = icon != -1 || status != -1
    }

    @Inject lateinit var authUtils: AuthHelper
    @Inject lateinit var passcodeStore: PassCodeStore
    // Injected lazily and not read in this class.
    @Inject lateinit var sessionManagerProvider: Lazy<@JvmSuppressWildcards AuthRepository>
    @Inject lateinit var sessionChanges: SessionListenerRegistry

    private var fingerprintHelper: FingerprintHelper? = null
    // Read by advanceState and refreshUi; the fingerprint callbacks also set it directly.
    var state: AuthState = AuthState.AUTHENTICATION_REQUIRED

    // Holds the first of the two new-passcode entries; it is not saved, so it stays null after the
    // activity is recreated.
    private var firstPasscode: String? = null
    // Number of digits that counts as a complete entry, taken from the store in onCreate.
    private var passcodeLength: Int = 0
    // Holds RET_LAUNCH_ACTIVITY or RET_RETURN_RESOLT, chosen in onCreate.
    private var authResolve = 0
    private var passcodeDots: Array<ImageView> = emptyArray()
    private var docData: DocData? = null

    private fun advanceState() {
        val nextState = when (state) {
            // Each handler returns the next state and may queue the keypad to be cleared.
            AuthState.AUTHENTICATION_REQUIRED, AuthState.PASSCODE_INVALID, AuthState.FINGERPRINT_INVALID -> validatePasscode()
            AuthState.PASSCODE_RESET, AuthState.PASSCODE_CONFIRM_INVALID -> captureNewPasscode()
            AuthState.PASSCODE_CONFIRM -> confirmNewPasscode()
            // not relevant
            AuthState.LOCKED_OUT, AuthState.NEW_PASSCODE_CREATED, AuthState.AUTHENTICATED, AuthState.PASSCODE_CORRUPTED -> state
        }
        state = nextState
        refreshUi()
    }

    // Called after logout; the main screen gets the state name, LOCKED_OUT or PASSCODE_CORRUPTED.
    private fun launchMain() {
        val main = Intent(this, RalmeTiaMain::class.java)
        main.putExtra("SKIP_SPLASH_ANIM", true)
        main.putExtra(START_STATE, state.name)
        this.startActivity(main)
    }

    private fun finishAuthentication() {
        // Returning a result takes priority; otherwise a channel_guid extra opens that chat, and
        // any other case opens the main screen carrying the state name and any DocData.
        if (authResolve == RET_RETURN_RESOLT) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (intent.hasExtra("channel_guid")) {
            startActivity(Intent(this, ChatActivityStandalone::class.java).apply {
                putExtra("channel_guid", intent.getStringExtra("channel_guid"))})
        } else {
            val main = Intent(this, RalmeTiaMain::class.java)
            main.putExtra("SKIP_SPLASH_ANIM", true)
            main.putExtra(START_STATE, state.name)
            docData?.addToIntent(main)
            this.startActivity(main)
        }
    }

    /**
     * Remembers the first entry of a new passcode and asks for its confirmation.
     */
    private fun captureNewPasscode(): AuthState {
        val passcode = passcode_entry_pad.passcode
        firstPasscode = passcode
        clearPasscodeDelayed()
        return AuthState.PASSCODE_CONFIRM
    }

    private fun showFingerprintStatus() {
        // Cancels before starting so that a retry after a failed reading does not overlap a scan
        // that is still running.
        val localHelper = fingerprintHelper ?: return
        fingerprint_status_view.visibility = View.VISIBLE
        localHelper.cancelAuthentication()
        localHelper.startAuthentication()
    }

    private fun hideFingerprintStatus() {
        fingerprint_status_view.visibility = View.GONE
        fingerprintHelper?.cancelAuthentication()
    }

    /**
     * Updates the views for the current state and schedules the follow-up action of final states.
     */
    private fun refreshUi() {
        passcode_primary_description.setText(state.primaryDescription)
        passcode_status_icon.setImageResource(state.primaryIconRes)

        // The secondary text view is shown only for states with a secondary string and hidden for
        // the rest.
        if (state.hasSecondaryDescription()) {
            ViewUtils.show(authentication_instructions_secondary)
            authentication_instructions_secondary.setText(state.secondaryDescription)
        } else {
            ViewUtils.hide(authentication_instructions_secondary)
        }

        if (shouldUseFingerprint()) {
            showFingerprintStatus()
        } else {
            hideFingerprintStatus()
        }

        if (state.isFinal()) {
            ViewUtils.show(authenticated_status_container)
            ViewUtils.hide(passcode_entry_pad)
        }

        // States without an indicator keep the previous hint, but the fingerprint view is hidden
        // for them anyway.
        if (state.hasFingerprintIndicator()) {
            fingerprint_hint.setText(state.fingerprintHint)
            fingerprint_hint_icon.setImageResource(state.fingerprintIcon)
        }

        when (state) {
            AuthState.PASSCODE_INVALID -> {
                authentication_instructions_secondary.visibility = View.VISIBLE
                // Overrides the hidden secondary text with the attempts left: with the counter at
                // 3 the text gets 4 - 3 = 1.
                authentication_instructions_secondary.text = getString(R.string.attempts_left, 4 - passcodeStore.getAuthenticationCounter())
            }
            // The delay keeps the success icon on screen for 500 ms; the retry counter is reset
            // only then, just before leaving.
            AuthState.NEW_PASSCODE_CREATED, AuthState.AUTHENTICATED -> passcode_status_icon.postDelayed({
                passcodeStore.resetAuthentication()
                finishAuthentication()
            }, 500)
            AuthState.PASSCODE_CORRUPTED, AuthState.LOCKED_OUT -> passcode_status_icon.postDelayed({
                // Listeners are told about the logout first, and the main screen starts only once
                // that completes; an error is only printed.
                RxSchedulers.completableFromAction { sessionChanges.notifyLoggedOut() }
                    .subscribe({ launchMain() }, { it.printStackTrace() })
            }, 500)
            else -> {}
        }
    }

    private fun validatePasscode(): AuthState {
        val passcode = passcode_entry_pad.passcode
        return try {
            // A match leaves the keypad as it is, since the final state hides it.
            if (authUtils.checkPasscode(passcode)) AuthState.AUTHENTICATED
            else {
                clearPasscodeDelayed()
                // Uses the count returned after the increment: when it reaches 4 the screen locks,
                // and below that the user may try again.
                if (passcodeStore.incrementAuthenticationCounter() >= 4) AuthState.LOCKED_OUT else AuthState.PASSCODE_INVALID
            }
        } catch (e: PasscodeTamperedException) {
            // A stored passcode that cannot be read leads to the logout path instead of a failed
            // attempt.
            return AuthState.PASSCODE_CORRUPTED
        }
    }

    private fun createDotView(): ImageView {
        return ImageView(this).apply {
            setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    // Compares the second entry with the one kept by captureNewPasscode; a null first entry also
    // fails, so the user must enter the new passcode again.
    private fun confirmNewPasscode(): AuthState {
        val passcode = passcode_entry_pad.passcode
        val first = firstPasscode
        return if (first == null || first != passcode) {
            clearPasscodeDelayed()
            AuthState.PASSCODE_CONFIRM_INVALID
        } else {
            authUtils.setPasscode(first)
            AuthState.NEW_PASSCODE_CREATED
        }
    }

    // Clears the pad 100 ms later on its handler, after the current length-change callback has
    // finished.
    private fun clearPasscodeDelayed() = passcode_entry_pad.postDelayed({ passcode_entry_pad.clearPasscode() }, 100)

    /**
     * Determines the starting state from a saved state name, falling back to whether authentication is required.
     */
    private fun resolveInitialState(savedState: String?): AuthState {
        // With no saved name, reauth decides between checking the existing passcode and setting a
        // new one.
        if (savedState.isNullOrEmpty()) {
            return if (authUtils.isReauthRequired) AuthState.AUTHENTICATION_REQUIRED else AuthState.PASSCODE_RESET
        }
        try {
            // here, in case we get a random string passed in, IllegalArgumentException is to be caught.
            val state = AuthState.valueOf(savedState)
            // A saved request to authenticate becomes a reset when no reauth is needed.
            if (state == AuthState.AUTHENTICATION_REQUIRED && false == authUtils.isReauthRequired) {
                return AuthState.PASSCODE_RESET
            }
            return state
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // An unknown state name falls back to the same rule as an empty one.
        return if (authUtils.isReauthRequired) AuthState.AUTHENTICATION_REQUIRED else AuthState.PASSCODE_RESET
    }

    /**
     * Only valid after state has been initialized.
     */
    private fun shouldUseFingerprint() = state.usesFingerprint() && fingerprintHelper?.isFingerprintAvailable == true

    // Fills the @Inject fields; onCreate depends on them being set.
    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectPasscodeActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.authentication_container)

        // restore extras if they have been passed in the intent;
        // a completed authentication is only restored from the saved instance state
        val savedState = intent.getStringExtra(START_STATE).takeUnless {
            // A finished success passed in the intent is dropped so that it does not skip
            // authentication; for example, an intent with AUTHENTICATED and a bundle with
            // PASSCODE_CONFIRM restart in PASSCODE_CONFIRM.
            it == AuthState.AUTHENTICATED.name || it == AuthState.NEW_PASSCODE_CREATED.name
        }.let {
            // The saved bundle is used only when the intent gave no usable state.
            if (savedInstanceState != null && (it.isNullOrEmpty())) {
                savedInstanceState.getString(START_STATE)
            } else {
                it
            }
        }

        // prepare passcode dots
        (findViewById<View>(R.id.passcode_container) as LinearLayout).apply {
            passcodeLength = passcodeStore.getPassCodeLength()
            // One unchecked dot per passcode digit, added to the container in order.
            passcodeDots = Array(passcodeLength) {
                createDotView().also { addView(it) }
            }
        }
        // prepare passcode grid
        passcode_entry_pad.setOnLengthChangeListener(object : PasscodeKeypadView.OnLengthChangeListener {
            override fun onLengthChanged(newLength: Int) {
                // Dots whose index is below the entered length get the checked background: with 4
                // dots and 2 digits, dots 0 and 1 are checked.
                passcodeDots.forEachIndexed { index, view ->
                    view.setBackgroundResource(if (index < newLength) R.drawable.ic_radio_button_checked_black_24dp else R.drawable.ic_radio_button_unchecked_black_24dp)
                }
                // Only a full-length entry is checked, so the handlers always read a complete
                // passcode.
                if (newLength == passcodeLength) advanceState()
            }
        })

        // DocData is read when either the intent or the saved bundle marks it present.
        if(intent.getBooleanExtra("docDataIncluded", false)
                || savedInstanceState != null && (false != savedInstanceState.getBoolean("docDataIncluded", false))) {
            // The intent extras come first, and the saved bundle is used only if they yield
            // nothing.
            docData = DocData.fromBundle(intent.extras)
            if(null != savedInstanceState && null == docData) {
                docData = DocData.fromBundle(savedInstanceState)
            }
        }

        authResolve = intent.getIntExtra(AND_RESULT, RET_LAUNCH_ACTIVITY)
        if (savedInstanceState != null) {
            // A saved value replaces the one from the intent after recreation.
            authResolve = savedInstanceState.getInt(AND_RESULT, RET_LAUNCH_ACTIVITY)
        }

        state = resolveInitialState(savedState)
        // The helper is built only when the first state allows fingerprints and the API level is
        // at least 23, so screens that start in a reset state never scan.
        if (state.usesFingerprint() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = FingerprintHelper(logUtils, ContextCompat.getSystemService(this@PasscodeActivity, FingerprintManager::class.java),
                object : FingerprintManager.AuthenticationCallback() {
                    // Errors and help messages leave the state unchanged.
                    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                    }

                    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                    }

                    override fun onAuthenticationFailed() {
                        // Redraws without advancing; refreshUi restarts the scan because
                        // FINGERPRINT_INVALID still uses fingerprints.
                        state = AuthState.FINGERPRINT_INVALID
                        refreshUi()
                    }

                    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
                        // Goes through advanceState so that the final-state handling in refreshUi
                        // schedules leaving the screen.
                        state = AuthState.AUTHENTICATED
                        advanceState()
                    }
                })
        }

        // Draws the first state, which may already be final after recreation and then schedules
        // its follow-up.
        refreshUi()
    }

    override fun onPause() {
        super.onPause()
        // Stops the fingerprint scan while the screen is not in the foreground.
        hideFingerprintStatus()
    }

    override fun onResume() {
        super.onResume()
        // Starts the scan again only if the current state and the device allow it.
        if (shouldUseFingerprint()) {
            showFingerprintStatus()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // persist state so it survives recreation
        outState.putString(START_STATE, state.name)
        outState.putInt(AND_RESULT, authResolve)

        // This flag tells onCreate whether to look for DocData in the bundle.
        outState.putBoolean("docDataIncluded", null != docData)
        docData?.saveState(outState)
    }
}
