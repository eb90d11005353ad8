package com.ralmetia.jobs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ralmetia.AppHost
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubData
import java.time.Duration

/** Sign-in, routing and security (jobs A1 to A10) from the launcher, as a user goes through them. */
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

    /** The sign-in form that a signed-out user reaches from the launcher's "SIGN IN". */
    private fun openSignInForm(): AuthenticationMainActivity {
        val main = host.launch()
        val primary = main.findViewById<Button>(R.id.primaryBtn)
        host.waitFor { primary.visibility == View.VISIBLE && primary.text.toString() == "SIGN IN" }
        primary.performClick()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        return host.follow(main) as AuthenticationMainActivity
    }

    private fun submit(form: AuthenticationMainActivity, email: String, password: String) {
        val (emailField, passwordField) = edits(form.window.decorView)
        emailField.setText(email)
        passwordField.setText(password)
        form.findViewById<Button>(R.id.primaryActionButton).performClick()
    }

    @Test
    fun a1a2SignedOutOfficerSignsInAndLandsOnTheActivityFeed() {
        val form = openSignInForm()
        submit(form, StubData.LO_EMAIL, StubData.PASSWORD)
        host.waitFor { form.isFinishing }
        assertTrue(form.sessionUtils.isLoggedIn())
        val main = host.follow(form) as RalmeTiaMain
        host.waitFor { runFor(200); shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals(ActivityFeedActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun a2AWrongPasswordShowsTheServersErrorAndSignsNoOneIn() {
        val form = openSignInForm()
        submit(form, StubData.LO_EMAIL, "not-the-password")
        val message = form.findViewById<TextView>(R.id.message)
        host.waitFor { message.text.isNotEmpty() && message.text.toString() != "Please wait..." }
        assertEquals("Invalid email or password.", message.text.toString())
        assertFalse(form.sessionUtils.isLoggedIn())
        assertFalse(form.isFinishing)
    }
}
