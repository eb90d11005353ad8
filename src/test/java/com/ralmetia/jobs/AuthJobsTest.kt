package com.ralmetia.jobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.RadioGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.ImageView
import com.ralmetia.AppHost
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.DevToolsActivity
import com.ralmetia.auth.controllers.DynamicLinkActivity
import com.ralmetia.auth.controllers.ExpertChooserActivity
import com.ralmetia.auth.controllers.SSOActivity
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.chat.controllers.ChatActivityStandalone
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.auth.controllers.PasscodeActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.R
import com.ralmetia.ViewIds
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthViewModel
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.tap
import com.ralmetia.checkTappable
import com.ralmetia.tapItem
import stubs.server.StubData
import java.time.Duration

/** Sign-in, routing and security from the launcher, as a user goes through them. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun edits(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { edits(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper with its clock moving, so the splash's delayed steps run. */
    private fun runFor(ms: Long) = repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    /**
     * Starts the launcher with [intent] as the system does. It injects itself off the main thread, and its inline chat check
     * (posted on resume) reads what injection sets, so it is resumed once injected, or a slow injection races that check.
     */
    private fun startLauncher(intent: Intent): RalmeTiaMain {
        val controller = Robolectric.buildActivity(RalmeTiaMain::class.java, intent)
        val main = controller.create().get()
        host.waitFor { runCatching { main.userPermissions }.isSuccess }
        controller.start().postCreate(null).resume().visible()
        return main
    }

    /** The sign-in form that a signed-out user reaches from the launcher's "SIGN IN". */
    private fun openSignInForm(main: RalmeTiaMain = host.launch()): AuthenticationMainActivity {
        val primary = main.findViewById<Button>(R.id.primaryBtn)
        host.waitFor { primary.visibility == View.VISIBLE && primary.text.toString() == "SIGN IN" }
        primary.tap()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        return host.follow(main) as AuthenticationMainActivity
    }

    private fun submit(form: AuthenticationMainActivity, email: String, password: String) {
        val (emailField, passwordField) = edits(form.window.decorView)
        emailField.setText(email)
        passwordField.setText(password)
        form.findViewById<Button>(R.id.primaryActionButton).tap()
    }

    /** The sign-in form's end: it finishes and reopens the launcher, which routes the signed-in user (returned once it starts a screen). */
    private fun launcherAfterSignIn(form: AuthenticationMainActivity): RalmeTiaMain {
        host.waitFor { form.isFinishing }
        var next = shadowOf(form).nextStartedActivity
        while (true) next = shadowOf(form).nextStartedActivity ?: break
        val main = startLauncher(next)
        host.waitFor { runFor(200); shadowOf(host.app).peekNextStartedActivity() != null }
        return main
    }

    @Test
    fun signedOutOfficerSignsInAndLandsOnTheActivityFeed() {
        // The start offers the privacy policy by its words; a tap opens the privacy address the server sent.
        val start = host.launch()
        host.waitFor { start.findViewById<View>(R.id.privacy_policy).isShown }
        host.clickableText(start.window.decorView) { it.text.toString() == "Privacy policy" }.tap()
        val privacy = shadowOf(start).nextStartedActivity.dataString
        assertEquals("http://localhost:3000/privacy", privacy)
        // The address serves the company's policy page.
        val page = java.net.URL(privacy).readText()
        assertTrue(page, page.contains("Privacy policy") && page.contains("Ralmetia Home Loans"))
        val form = openSignInForm(start)
        // The form's back mark keeps its 48dp place with its word, but the form hides it in every state it shows.
        val back = form.findViewById<ImageView>(R.id.backButton)
        host.waitFor { runFor(100); edits(form.window.decorView).size == 2 && back.width > 0 && back.height > 0 }
        assertEquals("Back", back.contentDescription)
        assertTrue(back.drawable != null && back.visibility == View.INVISIBLE)
        submit(form, StubData.LO_EMAIL, StubData.PASSWORD)
        val main = launcherAfterSignIn(form)
        assertTrue(form.sessionUtils.isLoggedIn())
        assertEquals(ActivityFeedActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Starts the signed-in app's launcher again with [intent] (as a launcher shortcut, a push or a share does) and returns what it opens. */
    private fun relaunch(intent: Intent): Pair<RalmeTiaMain, Intent?> {
        shadowOf(host.app).clearNextStartedActivities()
        val main = startLauncher(intent.setClass(host.app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true))
        host.waitFor { runFor(200); shadowOf(host.app).peekNextStartedActivity() != null || main.isFinishing }
        return main to shadowOf(host.app).nextStartedActivity
    }

    @Test
    fun launcherOpensShortcutsPushChatsAndSharedPdfsAndRefusesOtherFiles() {
        host.signIn(StubData.LO_EMAIL)
        assertEquals(LoanListActivity::class.java.name, relaunch(Intent().putExtra("APP_SHORTCUT", "SHORTCUT_LO_LOANS")).second!!.component!!.className)
        val push = relaunch(Intent().putExtra("init", true).putExtra("channel_guid", "c-1")).second!!
        assertEquals(ChatActivityStandalone::class.java.name, push.component!!.className)
        assertEquals("c-1", push.getStringExtra("channel_guid"))

        val pdf = java.io.File(host.app.cacheDir, "statement.pdf").apply { writeBytes("%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF".toByteArray()) }
        val shared = Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(pdf))
        assertEquals(DocSendActivity::class.java.name, relaunch(shared).second!!.component!!.className)
        val text = java.io.File(host.app.cacheDir, "notes.txt").apply { writeText("not a pdf") }
        val (main, opened) = relaunch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(text)))
        assertEquals(null, opened)
        assertTrue(main.isFinishing)
        assertEquals("File must be PDF", ShadowToast.getTextOfLatestToast())
        // A share with no file goes on as a plain start does.
        assertEquals(relaunch(Intent()).second!!.component, relaunch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")).second!!.component)
    }

    @Test
    fun whenTheServerCannotBeReachedTheFormOffersContactSupportByEmail() {
        val form = openSignInForm()
        host.server.stop()
        submit(form, StubData.LO_EMAIL, StubData.PASSWORD)
        val support = form.findViewById<Button>(R.id.secondaryActionButton)
        host.waitFor { support.visibility == View.VISIBLE && support.text.toString() == "CONTACT SUPPORT" }
        shadowOf(host.app).clearNextStartedActivities()
        support.tap()
        val chooser = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Error code: " + form.sessionUtils.getSessionSubject().value!!.authGuid))
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndSignsNoOneIn() {
        val form = openSignInForm()
        submit(form, StubData.LO_EMAIL, "not-the-password")
        val message = form.findViewById<TextView>(R.id.message)
        host.waitFor { message.text.isNotEmpty() && message.text.toString() != "Please wait..." }
        assertEquals("Invalid email or password.", message.text.toString())
        assertFalse(form.sessionUtils.isLoggedIn())
        assertFalse(form.isFinishing)
    }

    /** Settings as the side menu opens them. */
    private fun openSettings(): AppSettingsActivity {
        shadowOf(host.app).clearNextStartedActivities()
        return Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(host.app, AppSettingsActivity::class.java).putExtra("fragmentNumber", 0))
            .setup().get().also { host.idle() }
    }

    private fun texts(a: Activity) = host.screen(a.window.decorView)

    private fun typePasscode(a: PasscodeActivity, code: String) {
        val pad = a.findViewById<View>(R.id.passcode_entry_pad)
        for (c in code) pad.findViewById<TextView>(resources(a, "passcode_$c")).tap()
        runFor(1000)
    }

    private fun resources(a: Activity, id: String) = a.resources.getIdentifier(id, "id", a.packageName)

    /** Turns the passcode on in settings: set it, then confirm it. */
    private fun setPasscodeInSettings(code: String): PasscodeActivity {
        val settings = openSettings()
        settings.findViewById<CheckedTextView>(R.id.passcodeCheckbox).tap()
        val setup = host.follow(settings) as PasscodeActivity
        assertTrue(texts(setup).contains("Set new passcode"))
        typePasscode(setup, code)
        assertTrue(texts(setup).contains("Confirm new passcode"))
        typePasscode(setup, code)
        assertTrue(texts(setup).contains("New passcode created"))
        return setup
    }

    /** Past the passcode timeout, the launcher asks for it before the home screen. */
    private fun launchAfterPasscodeTimeout(): PasscodeActivity {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putLong("last_authentication", System.currentTimeMillis() - 600_000).commit()
        shadowOf(host.app).clearNextStartedActivities()
        val main = startLauncher(Intent(host.app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true))
        host.waitFor { runFor(200); shadowOf(host.app).peekNextStartedActivity() != null }
        return host.follow(main) as PasscodeActivity
    }

    @Test
    fun passcodeSetInSettingsIsAskedAgainAfterTheTimeoutAndRefusesAWrongOne() {
        host.signIn(StubData.LO_EMAIL)
        assertTrue(setPasscodeInSettings("1234").passcodeStore.hasPassCode())
        val unlock = launchAfterPasscodeTimeout()
        assertTrue(texts(unlock).contains("Passcode authentication required"))
        assertFalse(texts(unlock), texts(unlock).contains("Touch the sensor"))
        typePasscode(unlock, "9999")
        assertTrue(texts(unlock), texts(unlock).contains("Attempts left: 3"))
        typePasscode(unlock, "1234")
        assertTrue(texts(unlock).contains("Authentication success"))
        runFor(1000)
        assertEquals(RalmeTiaMain::class.java.name, shadowOf(unlock).nextStartedActivity.component!!.className)
    }

    /** A confirmation that differs from the new passcode says so and asks for a new one, which then sets it. */
    @Test
    fun aMismatchedConfirmationAsksForTheNewPasscodeAgain() {
        host.signIn(StubData.LO_EMAIL)
        val settings = openSettings()
        settings.findViewById<CheckedTextView>(R.id.passcodeCheckbox).tap()
        val setup = host.follow(settings) as PasscodeActivity
        typePasscode(setup, "1234")
        typePasscode(setup, "4321")
        assertTrue(texts(setup), texts(setup).contains("The passcodes didn't match\n"))
        assertTrue(texts(setup).contains("Enter a new passcode, then enter it again to confirm it."))
        assertFalse(setup.passcodeStore.hasPassCode())
        typePasscode(setup, "1357")
        assertTrue(texts(setup).contains("Confirm new passcode"))
        typePasscode(setup, "1357")
        assertTrue(texts(setup).contains("New passcode created"))
        assertTrue(setup.passcodeStore.hasPassCode())
    }

    @Test
    fun fourWrongPasscodesLockTheUserOutAndSignThemOut() {
        host.signIn(StubData.LO_EMAIL)
        setPasscodeInSettings("2468")
        val unlock = launchAfterPasscodeTimeout()
        typePasscode(unlock, "1111")
        typePasscode(unlock, "1357")
        typePasscode(unlock, "0000")
        assertTrue(texts(unlock), texts(unlock).contains("Attempts left: 1"))
        assertTrue(unlock.sessionManagerProvider.get().isLoggedIn())
        typePasscode(unlock, "9999")
        host.waitFor { runFor(200); shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals(RalmeTiaMain::class.java.name, shadowOf(unlock).nextStartedActivity.component!!.className)
        assertFalse(unlock.sessionManagerProvider.get().isLoggedIn())
    }

    @Test
    fun signOutFromSettingsEndsTheSessionAndReturnsToTheLauncher() {
        host.signIn(StubData.BORROWER_EMAIL)
        val settings = openSettings()
        assertTrue(texts(settings).contains(StubData.BORROWER_EMAIL))
        settings.findViewById<Button>(R.id.signOutButton).tap()
        host.idle(300)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).tap()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals(RalmeTiaMain::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertFalse(settings.sessionUtils.isLoggedIn())
        assertEquals(null, settings.sessionUtils.storage.getString("user_email"))
    }

    @Test
    fun callerIdAndChatTogglesInSettingsChangeTheSettingAndTheServersOptIn() {
        host.signIn(StubData.LO_EMAIL)
        val settings = openSettings()
        val callerId = settings.findViewById<CheckedTextView>(R.id.callerIdCheckbox)
        val before = callerId.isChecked
        callerId.tap()
        assertEquals(!before, callerId.isChecked)
        assertEquals(!before, SettingsStore(host.app).getFlag(FlagSetting.CALLER_ID_ENABLED))
        callerId.tap()
        assertEquals(before, SettingsStore(host.app).getFlag(FlagSetting.CALLER_ID_ENABLED))

        // Chat opt-out asks first; cancelling changes nothing, OK turns chat off on the server.
        val chat = settings.findViewById<CheckedTextView>(R.id.chatOptCheckbox)
        assertTrue(chat.isChecked)
        chat.tap()
        host.idle(300)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).tap()
        host.idle(300)
        assertTrue(host.data { userByEmail(StubData.LO_EMAIL)!!.chatEnabled })
        chat.tap()
        host.idle(300)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).tap()
        host.waitFor { !chat.isChecked }
        assertFalse(host.data { userByEmail(StubData.LO_EMAIL)!!.chatEnabled })
    }

    /**
     * Waits until the dialog lists its methods and its view model holds the list that sendAuthCode reads (the list of the
     * dialog's own request).
     */
    private fun awaitMethods(dialog: TwoFactorAuthDialog): RadioGroup {
        val methods = dialog.findViewById<RadioGroup>(R.id.two_factor_auth_radioGroup)
        val own = TwoFactorAuthViewModel::class.java.getDeclaredField("authMethods").apply { isAccessible = true }.get(dialog.viewModel) as LiveData<*>
        host.waitFor { methods.childCount > 0 && own.value != null }
        return methods
    }

    /** The borrower's My Loan for loan [loanNumber], opened from home's My Loan tab, with its Tasks group open; returns the hub and its list. */
    private fun myLoanTasks(loanNumber: String): Pair<NewMyLoanActivity, RecyclerView> {
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home(loanNumber)
        home.findViewById<View>(R.id.myloanBtnTab).tap()
        host.idle()
        val hub = host.follow(home) as NewMyLoanActivity
        val list = hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view)
        host.waitFor { (list.adapter as com.ralmetia.loans.client.loandetail.LoanDetailAdapter).items.any { it is com.ralmetia.loans.client.model.DetailItem.GroupDetail } }
        tapRow(list, "Tasks")
        return hub to list
    }

    /** Taps the row that reads [label]: a task's, opening the Tasks group again where a reload of the list has folded it, or else the group's. */
    private fun tapRow(list: RecyclerView, label: String) {
        host.waitFor {
            val items = (list.adapter as com.ralmetia.loans.client.loandetail.LoanDetailAdapter).items
            val task = items.indexOfFirst { (it as? com.ralmetia.loans.client.model.DetailItem.LoanTaskDetail)?.title == label }
            val group = items.indexOfFirst { it is com.ralmetia.loans.client.model.DetailItem.GroupDetail }
            list.scrollToPosition(task.takeIf { it >= 0 } ?: group)
            if (task < 0 && label != "Tasks" && (items[group] as com.ralmetia.loans.client.model.DetailItem.GroupDetail).expanded.not())
                host.clickableText(list) { it.isShown && it.text.toString() == "Tasks" }.tap()
            host.screen(list).contains(label)
        }
        shadowOf(host.app).clearNextStartedActivities()
        host.clickableText(list) { it.isShown && it.text.toString() == label }.tap()
        host.idle(500)
    }

    /** Signs the disclosure named [name] as the borrower does: its row opens its sheet, whose Sign asks the server for the signing page. */
    private fun sign(hub: NewMyLoanActivity, list: RecyclerView, name: String) {
        tapRow(list, name)
        val sheet = { (hub.supportFragmentManager.findFragmentByTag("DisclosureAssignmentBottomSheet") as? androidx.fragment.app.DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView }
        host.waitFor { sheet()?.let { host.screen(it).contains(name) } == true }
        // Only the package's own actions show: no row stands blank.
        assertTrue(host.screen(sheet()!!), host.views(sheet()!!).none { it is TextView && it.isShown && it.text.isBlank() })
        host.clickableText(sheet()!!) { it.isShown && it.text.toString() == "Sign" }.tap()
        host.idle(500)
    }

    /** The two-factor dialog that [from] started, once it lists the user's methods; [method] is picked and a code sent to it. */
    private fun sendCodeFromTheDialog(from: Activity, method: String): TwoFactorAuthDialog {
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        val dialog = host.follow(from) as TwoFactorAuthDialog
        assertTrue(texts(dialog).contains("For your security, we need to verify it's you."))
        val methods = awaitMethods(dialog)
        (0 until methods.childCount).map { methods.getChildAt(it) as TextView }.first { it.text.startsWith(method) }.tap()
        dialog.findViewById<Button>(R.id.two_factor_auth_positive_button).tap()
        host.waitFor { host.server.requestLog.any { it.startsWith("POST /api/v1/two_factor_auth/send_verification_code -> 200") } }
        assertEquals("Enter the code we sent you.", dialog.findViewById<EditText>(R.id.two_factor_code).hint.toString())
        return dialog
    }

    /** Hands the finished dialog's result back to [to], as the system does. */
    private fun returnResult(dialog: TwoFactorAuthDialog, to: Activity) =
        shadowOf(to).receiveResult(dialog.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)

    /**
     * From the disclosure: the package the server marks asks for a code before it opens; a wrong code is refused and
     * the dialog stays; the code sent by email is taken, and the action asked for (Sign) then opens the package's signing page.
     */
    @Test
    fun aMarkedDisclosureOpensAfterTheCodeSentByEmailAndAWrongCodeIsRefused() {
        val disclosure = host.data { disclosures.single { it.twoFactor } }
        val (hub, list) = myLoanTasks("1001001")
        sign(hub, list, disclosure.name)
        val dialog = sendCodeFromTheDialog(hub, "Email")
        val code = dialog.findViewById<EditText>(R.id.two_factor_code)
        val positive = dialog.findViewById<Button>(R.id.two_factor_auth_positive_button)
        val error = dialog.findViewById<TextView>(R.id.two_factor_auth_error_message)
        code.setText("000000")
        positive.tap()
        host.waitFor { error.isShown }
        assertEquals("Invalid code", error.text.toString())
        assertFalse(dialog.isFinishing)
        code.setText(StubData.TWO_FACTOR_CODE)
        positive.tap()
        host.waitFor { dialog.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
        shadowOf(host.app).clearNextStartedActivities()
        returnResult(dialog, hub)

        // With the token the dialog stored, the same action is retried: the package opens its signing page.
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        val esign = host.follow(hub) as EsignActivity
        assertEquals("${host.server.baseUrl}/esign/${disclosure.guid}", shadowOf(esign.findViewById<WebView>(ViewIds.browser)).lastLoadedUrl)
    }

    /**
     * From a form: the form request the server marks asks for a code first; a borrower with no phone on file is
     * offered email only, and after the code verifies a number: a short one is refused without a request, a full one
     * is saved; the form then loads its fields.
     */
    @Test
    fun aMarkedFormOpensAfterTheCodeAndAPhoneCheckThatRefusesAShortNumber() {
        val me = host.data { userByEmail(StubData.BORROWER_EMAIL)!!.apply { phone = "" } }
        val request = host.data { formRequests.single { it.twoFactor } }
        val (hub, list) = myLoanTasks("1001002")
        tapRow(list, request.name)
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        val form = host.follow(hub) as CustomFormRequestActivity
        val dialog = sendCodeFromTheDialog(form, "Email")
        assertEquals(1, dialog.findViewById<RadioGroup>(R.id.two_factor_auth_radioGroup).childCount)
        val field = dialog.findViewById<EditText>(R.id.two_factor_code)
        val positive = dialog.findViewById<Button>(R.id.two_factor_auth_positive_button)
        field.setText(StubData.TWO_FACTOR_CODE)
        positive.tap()
        host.waitFor { texts(dialog).contains("Verify your phone number to receive codes by text message.") }
        assertFalse(dialog.isFinishing)

        // The same field now takes a phone number: a short one is refused without a request, a full one is saved.
        field.setText("555")
        positive.tap()
        val error = dialog.findViewById<TextView>(R.id.two_factor_auth_error_message)
        host.waitFor { error.isShown && error.text.toString() == "Invalid phone" }
        assertFalse(host.server.requestLog.any { it.startsWith("POST /api/v1/two_factor_auth/verify_phone") })
        field.setText("(801) 555-0177")
        positive.tap()
        host.waitFor { dialog.isFinishing }
        assertEquals("8015550177", host.data { me.phone })
        returnResult(dialog, form)
        // The form reloads with the token and shows its fields.
        host.waitFor { edits(form.window.decorView).size == 3 }
        assertTrue(texts(form).contains(request.name))
    }

    @Test
    fun signUpPicksTheLoanOfficerInTheChooserAndTheNewBorrowerGoesHome() {
        val main = host.launch()
        val create = main.findViewById<Button>(R.id.secondaryBtn)
        host.waitFor { create.visibility == View.VISIBLE && create.text.toString() == "CREATE ACCOUNT" }
        create.tap()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        val flow = host.follow(main) as AuthenticationMainActivity
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        val chooser = host.follow(flow) as ExpertChooserActivity
        val input = chooser.findViewById<EditText>(R.id.inputSearch)
        val list = chooser.findViewById<RecyclerView>(R.id.list)
        val lookups = { host.server.requestLog.count { it.startsWith("POST /profiles_api/v1/lo_lookup.json -> 200") } }
        input.setText("zzz-nobody")
        chooser.findViewById<View>(R.id.searchBtn).tap()
        host.waitFor { lookups() == 1 }
        host.idle(300)
        assertEquals(0, list.adapter!!.itemCount)
        input.setText("OLIVIA")
        chooser.findViewById<View>(R.id.searchBtn).tap()
        host.waitFor { list.adapter!!.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).tap()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        val signUp = host.follow(chooser) as AuthenticationMainActivity
        host.waitFor { texts(signUp).contains("Create your account") }
        val fields = edits(signUp.window.decorView)
        listOf("Robin", "Newman", "robin.newman@example.com", "", "Password9!").forEachIndexed { i, v -> fields[i].setText(v) }
        signUp.findViewById<Button>(R.id.primaryActionButton).tap()
        host.waitFor { signUp.isFinishing }
        assertTrue(signUp.sessionUtils.isLoggedIn())
        val user = host.data { userByEmail("robin.newman@example.com")!! }
        assertEquals(StubData.LO_EMAIL, host.data { servicerFor(user).email })

        // With no loan and no application there is nothing to pick; the launcher sends the new borrower home, where their officer shows.
        val home = host.follow(launcherAfterSignIn(signUp)) as HomeActivity
        host.waitFor { texts(home).contains("Olivia Officer") }
    }

    @Test
    fun companySsoPageHandsBackATokenThatSignsTheUserIn() {
        val form = openSignInForm()
        host.waitFor { findText(form.window.decorView, "Sign in with your company (SSO)") != null }
        host.clickableText(form.window.decorView) { it.text.toString() == "Sign in with your company (SSO)" }.tap()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        val page = host.follow(form) as SSOActivity
        val web = page.findViewById<WebView>(R.id.webview)
        // The page takes the screen under the back button.
        val back = page.findViewById<View>(R.id.sso_back_btn).also { it.checkTappable() }
        assertEquals((web.parent as View).height - back.height, web.measuredHeight)
        val login = android.net.Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("", login.getQueryParameter("group_id"))

        // The page's form, posted as the browser would: a wrong password stays on the page, the right one hands back sn-token://.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        fun post(password: String) = http.newCall(Request.Builder().url(login.buildUpon().clearQuery().build().toString()).post(FormBody.Builder()
            .add("auth_guid", login.getQueryParameter("auth_guid")!!).add("email", StubData.PARTNER_EMAIL).add("password", password).build()).build()).execute()
        assertEquals(401, post("not-the-password").code)
        val handBack = post(StubData.PASSWORD).header("Location")!!
        assertTrue(handBack.startsWith("sn-token://"))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, handBack))
        host.waitFor { page.isFinishing }
        assertTrue(page.sessionUtils.isLoggedIn())
        assertEquals("partner", page.sessionUtils.storage.getString("account_type"))
        assertEquals(RalmeTiaMain::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun typedCommandsOnTheSignInFormTurnOnDevToolsAndSwitchTheEnvironmentWithoutSigningIn() {
        val form = openSignInForm()
        val syncs = { host.server.requestLog.count { it.startsWith("POST /auth/v1/sync") } }
        val before = syncs()
        submit(form, "sn.dev.tools", "enabled")
        host.idle(500)
        assertEquals("Dev Tools enabled", ShadowToast.getTextOfLatestToast())
        assertTrue(SettingsStore(host.app).getFlag(FlagSetting.DEV_TOOLS_ENABLED))
        assertEquals(before, syncs())

        // env.set names an environment; the flow then starts over (back to the launcher's first state).
        submit(form, "env.set", "local")
        assertEquals("Env set to http://localhost:3000", ShadowToast.getTextOfLatestToast())
        host.waitFor { form.sessionUtils.getSessionSubject().value?.currentState == "auth_start" }
        assertFalse(form.sessionUtils.isLoggedIn())
    }

    @Test
    fun devToolsTurnedOnAtSignInAreInTheSideMenuAndListTheSessionsFlags() {
        val form = openSignInForm()
        submit(form, "sn.dev.tools", "enabled")
        host.idle(500)
        submit(form, StubData.LO_EMAIL, StubData.PASSWORD)
        val main = launcherAfterSignIn(form)
        val feed = host.follow(main)!!
        val nav = feed.findViewById<ListView>(R.id.navList)
        host.waitFor { nav.adapter != null }
        host.openSideMenu(feed)
        val item = (0 until nav.adapter.count).first { findText(nav.adapter.getView(it, null, nav), "Dev tools") != null }
        nav.tapItem(item)
        val tools = host.follow(feed) as DevToolsActivity
        val list = tools.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        host.waitFor { (list.adapter?.count ?: 0) > 0 }
        val rows = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        assertTrue(rows.toString(), rows.contains("user_has_calculator: true"))
    }

    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun borrowerPicksALoanFromThePickerAndGoesHome() {
        val form = openSignInForm()
        submit(form, StubData.BORROWER_EMAIL, StubData.PASSWORD)
        val main = launcherAfterSignIn(form)
        // Two loans and an application, and none picked yet on this device: the launcher sends the borrower to the picker.
        val picker = host.follow(main) as BorrowerContextPickerActivity
        host.waitFor { texts(picker).contains("Loan #1001001") }
        assertTrue(texts(picker).contains("Loan #1001002"))
        // Only a card with alerts shows its badge, with the count; the others have no badge line.
        val badges = host.views(picker.window.decorView).filter { it.id == ViewIds.property_card_alert_count }.map { it as TextView }.toList()
        assertTrue(badges.any { !it.isShown } && badges.filter { it.isShown }.all { it.text.isNotBlank() })
        // A shown badge draws on a shape in the card's alert colour (the server's for open requests), as does its card's accent
        // bar; no card shows a blank line.
        assertTrue(badges.any { it.isShown })
        badges.filter { it.isShown }.forEach { badge ->
            assertTrue(badge.background != null && badge.backgroundTintList?.defaultColor == android.graphics.Color.parseColor("#A15C00"))
            // Its count reads on that colour (4.5:1 or more).
            assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(badge.currentTextColor, badge.backgroundTintList!!.defaultColor) >= 4.5)
            assertTrue((badge.parent as View).findViewById<View>(ViewIds.property_card_accent).background != null)
        }
        assertTrue(badges.none { card -> host.views(card.parent as ViewGroup).any { it is TextView && it.isShown && it.height > 0 && it.text.isBlank() } })
        // Below the cards, the entry that starts a new application opens its dialog, whose start waits for the checkbox.
        host.clickableText(picker.window.decorView) { it.text.toString() == "Start a new application" }.tap()
        host.idle(300)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Its checkbox says what ticking it agrees to; ticked, it lets Start start.
        val agree = "I want to start a new loan application, apart from my current loans and applications"
        assertTrue(host.screen(dialog.window!!.decorView).contains(agree))
        assertFalse(dialog.findViewById<Button>(ViewIds.STRT_LOAN_BTN).isEnabled)
        host.clickableText(dialog.window!!.decorView) { it.text.toString() == agree }.tap()
        assertTrue(dialog.findViewById<Button>(ViewIds.STRT_LOAN_BTN).isEnabled)
        dialog.findViewById<Button>(ViewIds.STRT_NEW_LOAN_CANCEL_BTN).tap()
        assertFalse(dialog.isShowing)
        host.clickableText(picker.window.decorView) { it.text.toString() == "Loan #1001002" }.tap()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
        // The pick is kept: the next launch checks it with the server and goes home.
        host.idle(500)
        val toHome = relaunch(Intent().putExtra("SKIP_SPLASH_ANIM", true)).second!!
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        // Home's side menu switches loans: the picker then shows its back arrow, which takes the borrower back.
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        host.waitFor { home.findViewById<ListView>(R.id.navList).adapter != null }
        host.openSideMenu(home)
        host.clickableText(home.window.decorView) { it.isShown && it.text.toString() == "Switch loan" }.tap()
        val switch = host.follow(home) as BorrowerContextPickerActivity
        val back = switch.findViewById<View>(R.id.top_toolbar).findViewById<View>(R.id.goBackButton)
        assertEquals("Back", back.contentDescription)
        back.tap()
        assertTrue(switch.isFinishing)
    }

    /** Opens [url] as the system opens an app link, and returns what the link screen started. */
    private fun openLink(url: String): Intent {
        shadowOf(host.app).clearNextStartedActivities()
        val link = Robolectric.buildActivity(DynamicLinkActivity::class.java, Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))).setup().get()
        assertTrue(link.isFinishing)
        return shadowOf(link).nextStartedActivity
    }

    /** The link's request goes with the link; nothing of it is left for the next link or the next start. */
    @Test
    fun aFormLinkOpensItsFormAndLeavesNothingBehindForTheNextLinkOrStart() {
        host.signIn(StubData.LO_EMAIL)
        val request = host.data { formRequests.first { it.name == "Gift letter" } }
        val opened = openLink("https://app.loanportal.example/form_requests/${request.guid}")
        assertEquals(request.guid, opened.getStringExtra("REQUEST_GUID"))
        val form = Robolectric.buildActivity(CustomFormRequestActivity::class.java, opened).setup().get()
        host.waitFor { texts(form).contains("Gift letter") }
        // An unrecognised link, the site's root and a plain start from the icon go to the officer's home, not to the form again.
        assertEquals(ActivityFeedActivity::class.java.name, openLink("https://app.loanportal.example/news/2024").component!!.className)
        assertEquals(ActivityFeedActivity::class.java.name, openLink("https://app.loanportal.example/").component!!.className)
        assertEquals(ActivityFeedActivity::class.java.name, relaunch(Intent()).second!!.component!!.className)
    }

    @Test
    fun disclosureLinkOpensTheBorrowersLoanWithAFreshLoad() {
        host.signIn(StubData.BORROWER_EMAIL)
        val next = openLink("https://app.loanportal.example/disclosures/1001001")
        assertEquals(NewMyLoanActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("force_loan_reload", false))
    }
}
