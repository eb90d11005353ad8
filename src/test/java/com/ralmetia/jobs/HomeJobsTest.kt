package com.ralmetia.jobs

import android.content.Intent
import android.widget.ListView
import com.ralmetia.AppHost
import com.ralmetia.analytics.stats.RemoteLogTree
import com.ralmetia.learn.controllers.GlossaryActivity
import com.ralmetia.loans.client.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
