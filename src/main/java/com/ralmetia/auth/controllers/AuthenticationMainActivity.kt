/*
 * Drives a server-described authentication flow. onCreate sets up the title switcher and two
 * lists, then subscribes to the repository's session subject on the main thread. Each emitted
 * AuthenticationAttempt goes through bindTo, which redraws the error, start-over icon, welcome
 * lines, title, buttons, fields and extra actions from the attempt's current state definition.
 * Clicks go to processAction, which may run a local command, record the action's value, show
 * progress text, open SSO or a support email, or publish the attempt back to the repository.
 * bindTo replaces its click subscription and polling timer on every call, so earlier bindings stop
 * reacting.
 */
package com.ralmetia.auth.controllers

import com.ralmetia.util.isNetworkException
import com.ralmetia.util.getSafeDeviceName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.auth.models.ActionItem
import com.ralmetia.auth.models.ActionAdapter as AuthenticationActionAdapter
import com.ralmetia.auth.models.AuthenticationAttempt
import com.ralmetia.auth.models.FieldAdapter as AuthenticationFieldAdapter
import com.ralmetia.auth.models.SsoSettings
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.appVersion
import com.ralmetia.util.groupId
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.app.R
import com.ralmetia.ui.recycler.animation.items.ListItemAnimator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AuthenticationMainActivity : SNBaseActivity() {
    /**
     * The cast reads the adapter that onCreate sets, so first access must come after onCreate has
     * run or the cast fails on a null adapter.
     */
    internal val actionAdapter by lazy { findViewById<RecyclerView>(ViewIds.additionalActionList).adapter as AuthenticationActionAdapter }
    val fieldAdapter by lazy { findViewById<RecyclerView>(ViewIds.fieldList).adapter as AuthenticationFieldAdapter }

    @Inject lateinit var cRes: CustomStringProvider
    @Inject lateinit var sessionUtils: AuthRepository
    @Inject lateinit var envCache: EnvironmentManager
    @Inject lateinit var prefs: SettingsStore
    @Inject lateinit var dataSource: ProfileLoader
    /**
     * Kept between bindTo calls so the previous poll and click subscription can be disposed before
     * new ones start.
     */
    private var timerDisposable: Disposable? = null
    private var clickDisposable: Disposable? = null

    /**
     * A null settings object does nothing; otherwise the enabled, login and redirect values are
     * passed as extras.
     */
    private fun startSsoActivity(ssoData: SsoSettings?) {
        if (ssoData == null) return

        Intent(this, SSOActivity::class.java).apply {
            putExtra("SSO_ENABLED", ssoData.enabled)
            putExtra("SSO_LOGIN", ssoData.login)
            putExtra("SSO_REDIRECT", ssoData.redirect)
            startActivity(this)
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps, and the body carries
     * diagnostics such as the attempt's authGuid as the error code and the stored activation
     * codes.
     */
    private fun contactSupport(authAttempt: AuthenticationAttempt){
        val email = cRes.getCustomString("support_email")
        val selectorIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        val to = arrayOf(email)
        selectorIntent.putExtra(Intent.EXTRA_EMAIL, to)

        selectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Support Request: Onboarding Issue")
        val body = "Description of issue\n\n\n" +
                "Error code: ${authAttempt.authGuid}\n" +
                "Phone Type: ${getSafeDeviceName()}\n" +
                "Phone OS: Android ${Build.VERSION.RELEASE}\n" +
                "App Version: ${this@AuthenticationMainActivity.appVersion}\n"+
                "Activation Code: ${prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE)}\n"+
                "Registration Code: ${prefs.getStringOrDefault(PrefKey.REGISTRATION_ACTIVATION_CODE)}\n"+
                "Device ID: ${prefs.getDeviceId()}\n" +
                "App ID: ${this@AuthenticationMainActivity.groupId}\n"

        selectorIntent.putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(selectorIntent, getString(R.string.send_mail)))
    }
    /**
     * Steps run in a fixed order: sign-in command check, validation, value recording, progress
     * text, local custom actions, and finally publishing.
     */
    private fun processAction(authAttempt: AuthenticationAttempt, action: ActionItem?) {
        if (action == null) return
        val isSignOn = authAttempt.currentState == "auth_sign_in"

        // On the sign-in state, any action except start_over first offers the typed email and
        // password to envCache as a command; a successful command shows its message and stops
        // here, and if a restart is needed the global start-over action is run recursively, which
        // ends at once when there is none.
        if (isSignOn && action.value != "start_over") {
            val commandResult = envCache.handleCommand(
                authAttempt.email, authAttempt.password
            )
            if (commandResult.successful) {
                Toast.makeText(this, commandResult.message, Toast.LENGTH_LONG).show()
                if (commandResult.requiresRestart) processAction(authAttempt, authAttempt.globalActions?.startOver)
                return
            }
        }

        // An invalid attempt is rebound as it stands instead of being sent, so the fields redraw.
        if (action.validate && !authAttempt.isValid()) {
            return bindTo(authAttempt)
        }

        // An empty key means the action records no value in the attempt.
        if (action.key.isNotEmpty()) {
            authAttempt.values[action.key] = action.value
        }

        // Shown before branching; null or empty progress text hides both the message and the
        // spinner.
        showMessage(action.progressText)

        // sso and contact_support are handled on the device and return before publishing; any
        // other value falls through.
        when (action.customAction) {
            "sso" -> {
                startSsoActivity(action.ssoSettings)
                return
            }
            "contact_support" -> {
                contactSupport(authAttempt)
                return
            }
        }

        // bindTo is not called here, so the screen changes only when the session subject emits
        // again.
        sessionUtils.publish(authAttempt)

    }
    /**
     * A null state definition ends the flow: the auth GUID is cleared if logged in and the user
     * goes to RalmeTiaMain. When the attempt has an expert chooser, that screen is started and
     * this one finished, and the binding below still runs.
     */
    private fun bindTo(authAttempt: AuthenticationAttempt) {
        val state = authAttempt.currentStateDefinition
        if (state == null) {
            if(sessionUtils.isLoggedIn()) sessionUtils.clearAuthGuid()
            startActivity(Intent(this@AuthenticationMainActivity, RalmeTiaMain::class.java))
            finish()
            return
        } else if(authAttempt.hasExpertChooser) {
            startActivity(Intent(this@AuthenticationMainActivity, ExpertChooserActivity::class.java))
            finish()
        }

        hideError()

        // if has error is returned
        if (state.error.isNotBlank()) showError(state.error)

        // start over button
        val startOverBtn = authAttempt.globalActions?.startOver
        // Three cases: an explicit startOver action shows the icon and runs that action; no
        // globalActions at all shows it with a local reset to RalmeTiaMain; globalActions without
        // startOver hides it.
        if(startOverBtn == null) {
            if(authAttempt.globalActions == null) {
                findViewById<ImageView>(ViewIds.startOver).run {
                    visibility = View.VISIBLE

                    setOnClickListener {
                        sessionUtils.clearAuthGuid()
                        sessionUtils.resetSessionSubject()
                        val intent = Intent(this@AuthenticationMainActivity, RalmeTiaMain::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                findViewById<ImageView>(ViewIds.startOver).run {
                    visibility = View.INVISIBLE
                }
            }
        } else {
            findViewById<ImageView>(ViewIds.startOver).run {
                visibility = View.VISIBLE

                setOnClickListener {
                    processAction(authAttempt, startOverBtn)
                }
            }
        }

        val welcomeValues = state.welcomeHeader
        // Up to three header lines are used; missing or blank entries hide their view, so ["Hi",
        // ""] shows only the first line and entries past the third are ignored.
        if (welcomeValues == null || welcomeValues.isEmpty()) {
            findViewById<View>(ViewIds.welcomeContainer).visibility = View.GONE
        } else {
            findViewById<View>(ViewIds.welcomeContainer).visibility = View.VISIBLE
            listOf<TextView>(
                findViewById(ViewIds.welcomeText1),
                findViewById(ViewIds.welcomeText2),
                findViewById(ViewIds.welcomeText3)
            ).forEachIndexed { i, view ->
                val value = if (welcomeValues.size > i) welcomeValues[i] else ""
                if (value.isBlank()) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                    view.text = value
                }
            }
        }

        if (state.showKeyboard) {
            toggleKeyboard()
        } else {
            hideKeyboard()
        }

        val title = state.title
        if (title.isBlank()) {
            findViewById<TextSwitcher>(ViewIds.titleSwitcher).visibility = View.GONE
        } else {
            // setText is only called when the text differs from the current view, so a rebind with
            // the same title does not replay the switch animation.
            findViewById<TextSwitcher>(ViewIds.titleSwitcher).run {
                visibility = View.VISIBLE
                if (title.isBlank()){
                    findViewById<TextSwitcher>(ViewIds.titleSwitcher).setText("")
                }
                else if((this.currentView as TextView?)?.text.toString() != title) setText(title)
            }
        }

        // The back button is hidden on every binding.
        findViewById<ImageView>(ViewIds.backButton).visibility = View.INVISIBLE

        // The labeled run lets the click pass the ActionItem itself rather than the Button; a null
        // action hides the button.
        state.primaryAction?.run primary@{
            findViewById<Button>(ViewIds.primaryActionButton).run {
                visibility = View.VISIBLE
                text = label
                setOnClickListener{
                    processAction(authAttempt, this@primary)
                }
            }
        } ?: run {
            findViewById<Button>(ViewIds.primaryActionButton).visibility = View.GONE
        }

        state.secondaryAction?.run secondary@{
            findViewById<Button>(ViewIds.secondaryActionButton).run {
                visibility = View.VISIBLE
                text = label
                setOnClickListener{
                    processAction(authAttempt, this@secondary)
                }
            }
        } ?: run {
            findViewById<Button>(ViewIds.secondaryActionButton).visibility = View.GONE
        }

        fieldAdapter.update(authAttempt)

        actionAdapter.setItems(state.additionalActions)
        // The old click subscription is disposed first so clicks are handled with this attempt
        // rather than a stale one.
        if(clickDisposable?.isDisposed == false){
            clickDisposable?.dispose()
        }
        clickDisposable = actionAdapter.clickStream
            .subscribe {
                processAction(authAttempt, it)
            }
        addDisposable(clickDisposable!!)

        // The previous poll is always stopped, so a state with refreshRate 0 or less has no
        // polling at all. With 5000, hasStateChanged is checked every 5 seconds on the io
        // scheduler, each true result calls publishDefault, and an error prints its trace and ends
        // the poll.
        if(timerDisposable?.isDisposed == false){
            timerDisposable?.dispose()
        }
        if (state.refreshRate > 0) {
            timerDisposable = Observable.interval(state.refreshRate, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap { sessionUtils.hasStateChanged(authAttempt) }
                .filter(TruthyFilter)
                .subscribe(
                    { sessionUtils.publishDefault() }
                ){
                    it.printStackTrace()
                }
            addDisposable(timerDisposable!!)
        }
    }

    /**
     * Clears the message text and hides the message, error icon and spinner together.
     */
    private fun hideError() {
        findViewById<ImageView>(ViewIds.errorIcon).visibility = View.GONE
        findViewById<SNProgressBar>(ViewIds.progressBar).visibility = View.GONE
        findViewById<TextView>(ViewIds.message).run {
            text = ""
            visibility = View.GONE
        }
    }

    /**
     * Null or empty input falls back to hideError; otherwise the message shows with the error icon
     * and the spinner is hidden.
     */
    private fun showError(error: String?) {
        if(error.isNullOrEmpty()) {
            hideError()
        } else {
            findViewById<TextView>(ViewIds.message).run {
                text = error
                visibility = View.VISIBLE
            }

            findViewById<ImageView>(ViewIds.errorIcon).visibility = View.VISIBLE
            findViewById<SNProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }
    }

    /**
     * The error icon is always hidden; the spinner stays only when there is text to show with it.
     */
    private fun showMessage(messageString: String?) {
        findViewById<ImageView>(ViewIds.errorIcon).visibility = View.GONE
        findViewById<SNProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE

        if(messageString.isNullOrEmpty()){
            findViewById<TextView>(ViewIds.message).run {
                text = ""
                visibility = View.GONE
            }
            findViewById<SNProgressBar>(ViewIds.progressBar).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.message).run {
                text = messageString
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Network failures get the unreachable-server message; any other error is printed and logged
     * before the generic message is shown.
     */
    override fun handleLoadError(throwable: Throwable?) {
        if(throwable.isNetworkException) {
            showError(getString(R.string.unable_to_reach_servers))
        } else {
            throwable?.printStackTrace()
            logUtils.logError(throwable)
            showError(getString(R.string.unknown_error_occurred))
        }
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectAuthenticationMainActivity(this)
    }

    /**
     * setContentView must come before every findViewById, and the adapters must be set here before
     * the lazy adapter properties are first read in bindTo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.authentication_main)

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        LayoutInflater.from(this).apply {
            // The factory has to be in place before the switcher is given text, as the switcher
            // builds its child views from it.
            findViewById<TextSwitcher>(ViewIds.titleSwitcher)
                .setFactory(InflaterViewFactory(this))
        }

        // set animations
        val leftToRightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right)
        val bottomToTopAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
        findViewById<TextSwitcher>(ViewIds.titleSwitcher).inAnimation = leftToRightAnimation
        findViewById<TextSwitcher>(ViewIds.titleSwitcher).outAnimation = bottomToTopAnimation

        findViewById<RecyclerView>(ViewIds.fieldList).run {
            itemAnimator = ListItemAnimator()
            layoutManager = LinearLayoutManager(this@AuthenticationMainActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // The adapter's callback counts as a press of the primary button, but only while that
            // button is visible and enabled.
            adapter = AuthenticationFieldAdapter(this@AuthenticationMainActivity) {
                with(this@AuthenticationMainActivity.findViewById<Button>(ViewIds.primaryActionButton)) {
                    if (visibility == View.VISIBLE && isEnabled) performClick()
                }
            }
            isNestedScrollingEnabled = false
        }

        findViewById<RecyclerView>(ViewIds.additionalActionList).run {
            itemAnimator = ListItemAnimator()
            layoutManager = LinearLayoutManager(this@AuthenticationMainActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = AuthenticationActionAdapter(this@AuthenticationMainActivity)
            isNestedScrollingEnabled = false
        }

        // Observed on the main thread because bindTo changes views; stream errors go to
        // handleLoadError.
        val attemptStream = sessionUtils.getSessionSubject()
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = attemptStream.subscribe(
            { bindTo(it) }
        ) { handleLoadError(it) }
        addDisposable(disposable)

        // keep the environment cache up to date
        addDisposable(sessionUtils.fetchSsoProviders() .subscribe({ envCache.updateEnvs(it) }) { it.printStackTrace() })
    }

    /**
     * Hides the keyboard when the screen is paused, whatever the current state asked for.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }
}
