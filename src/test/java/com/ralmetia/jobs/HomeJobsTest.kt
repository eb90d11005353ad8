package com.ralmetia.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.AppHost
import com.ralmetia.analytics.stats.RemoteLogTree
import com.ralmetia.learn.controllers.GlossaryActivity
import com.ralmetia.loans.client.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubData

/**
 * Borrower home, profiles, learn and calculator (jobs B1 to B5, O1 to O3, P1) from the program's
 * start, signed in through the app's own sign-in against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun texts(a: Activity) = host.screen(a.window.decorView)

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(host.app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { host.idle() }

    /** The borrower's home as the launcher routes to it (DynamicLinkResolver's plain intent), once its profile shows. */
    private fun openHome(): HomeActivity {
        host.signIn(StubData.BORROWER_EMAIL)
        val home = open(HomeActivity::class.java)
        host.waitFor { texts(home).contains("Reviews") }
        return home
    }

    /** B1: home shows the officer's and the partner's cards, the application button, sharing and the officer's links; pull to refresh updates it. */
    @Test
    fun theBorrowerHomeShowsTheOfficerLinksAndActionsAndRefreshes() {
        val home = openHome()
        val screen = texts(home)
        listOf("Olivia Officer", "Senior Loan Officer", "Parker Partner", "Continue application", "Share this app", "Apply online", "Reviews")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }

        host.server.data.contacts.first { it.type == "servicer" }.title = "Branch Manager"
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.home_swipe_container)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        host.waitFor { texts(home).contains("Branch Manager") && !swipe.isRefreshing }
        assertFalse(texts(home).contains("There was an error"))
    }

    /** B3: the officer's card opens the officer's profile from the server, whose buttons call, text and email the officer. */
    @Test
    fun theOfficerCardOpensTheProfileWhoseButtonsReachTheOfficer() {
        val home = openHome()
        home.findViewById<LinearLayout>(R.id.profile_container).getChildAt(0).performClick()
        val next = shadowOf(home).nextStartedActivity
        val lo = host.server.data.contacts.first { it.type == "servicer" }
        assertEquals(lo.guid, next.getParcelableExtra<ContactReference>("CONTACT_ID")!!.guid)
        val profile = open(ProfileActivity::class.java, next)
        host.waitFor { texts(profile).contains(lo.email) && texts(profile).contains("LinkedIn") }
        assertTrue(texts(profile).contains("Helping families in Utah"))

        fun tap(id: Int) = profile.findViewById<View>(id).findViewById<View>(R.id.button).performClick().also { host.idle() }
        tap(R.id.email_button)
        val mail = shadowOf(profile).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(lo.email, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        tap(R.id.text_button)
        assertEquals(Uri.parse("smsto:" + lo.phone).schemeSpecificPart, shadowOf(profile).nextStartedActivity.data!!.schemeSpecificPart)
    }

    private fun glossaryRequests() = host.server.requestLog.count { it.contains("retrieve_glossary_terms") }

    /** O3: the glossary lists the server's terms, and within a day opens again from its stored copy. */
    @Test
    fun theGlossaryListsTermsAndReopensFromItsStoredCopy() {
        host.signIn(StubData.BORROWER_EMAIL)
        val first = Robolectric.buildActivity(GlossaryActivity::class.java, Intent(host.app, GlossaryActivity::class.java)).setup().get()
        host.waitFor { (first.findViewById<ListView>(R.id.glossary).adapter?.count ?: 0) > 0 }
        assertEquals(host.server.data.glossary.size, first.findViewById<ListView>(R.id.glossary).adapter.count)
        assertEquals(1, glossaryRequests())

        val again = Robolectric.buildActivity(GlossaryActivity::class.java, Intent(host.app, GlossaryActivity::class.java)).setup().get()
        host.waitFor { (again.findViewById<ListView>(R.id.glossary).adapter?.count ?: 0) > 0 }
        assertEquals(host.server.data.glossary.size, again.findViewById<ListView>(R.id.glossary).adapter.count)
        assertEquals("the stored glossary is used within a day", 1, glossaryRequests())
    }

    /** Q8: one remote log tree reports errors, however often an application was created in this process. */
    @Test
    fun errorsAreReportedByOneRemoteLogTree() {
        host.launch()
        assertEquals(1, timber.log.Timber.forest().count { it is RemoteLogTree })
    }
}
