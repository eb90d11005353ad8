package com.ralmetia.jobs

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.AppHost
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.views.AggregatedTasksCard
import com.ralmetia.auth.controllers.RalmeTiaMain
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import stubs.server.StubData

/** The officer's activity feed (C1) and loan tasks (C2) from the program's start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {
    private val host = AppHost()
    private val data get() = host.server.data

    @After
    fun stop() = host.stop()

    /** Signs the officer in, starts the launcher again and opens the home screen it routes to. */
    private fun openFeed(): ActivityFeedActivity {
        host.signIn(StubData.LO_EMAIL)
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java, Intent().putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        var feed: Intent? = null
        host.waitFor {
            generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull { it.component?.className == ActivityFeedActivity::class.java.name }?.let { feed = it }
            feed != null
        }
        return Robolectric.buildActivity(ActivityFeedActivity::class.java, feed).setup().get()
    }

    @Test
    fun theFeedSummaryCountsTheOfficersOpenTasks() {
        val feed = openFeed()
        val open = data.loanTasks.count { it.ownerGuid == data.userByEmail(StubData.LO_EMAIL)!!.guid && !it.completed }
        // The home summary that the feed's task card binds: the officer's open tasks and their icons.
        host.waitFor { feed.feedViewModel.taskList.value?.unresolvedLoanTasksCount == open }
        assertTrue(feed.feedViewModel.taskList.value!!.unresolvedLoanTasksIcons!!.contains("sn-icon-document-add"))
        val cards = feed.findViewById<RecyclerView>(com.ralmetia.R.id.card_list)
        // The tasks card counts them, and the pro tip until it has been seen.
        host.waitFor { cards.scrollToPosition(cards.adapter!!.itemCount - 1); host.screen(feed.window.decorView).contains("${open + 1} tasks") }
    }

    @Test
    fun markAllResolvedOnTheTaskPageResolvesTheOfficersTasks() {
        val feed = openFeed()
        // The tasks card is the feed's last card; a tap opens the task page, which lists the open tasks.
        val cards = feed.findViewById<RecyclerView>(com.ralmetia.R.id.card_list)
        host.waitFor { cards.scrollToPosition((cards.adapter?.itemCount ?: 1) - 1); (0 until cards.childCount).any { cards.getChildAt(it) is AggregatedTasksCard } }
        (0 until cards.childCount).map { cards.getChildAt(it) }.first { it is AggregatedTasksCard }.performClick()
        host.waitFor { host.screen(feed.window.decorView).contains("Rate lock expires in 25 days") }
        feed.onOptionsItemSelected(RoboMenuItem(com.ralmetia.R.id.af_mark_resolved))
        val lo = data.userByEmail(StubData.LO_EMAIL)!!
        host.waitFor { data.loanTasks.filter { it.ownerGuid == lo.guid }.all { it.completed } }
        assertTrue(data.loanTasks.any { it.ownerGuid == lo.guid })
    }
}
