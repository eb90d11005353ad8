package com.ralmetia.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.AppHost
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.ActivityFeedAdapter
import com.ralmetia.activityFeed.controllers.ActivityFeedAggregatedTaskAdapter
import com.ralmetia.activityFeed.controllers.moveAllToComplete
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityFeed.views.ActivityFeedSettingsItem
import com.ralmetia.activityFeed.views.AggregatedTasksCard
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.checkTappable
import com.ralmetia.tap
import com.ralmetia.taskMark
import com.ralmetia.pull
import com.ralmetia.topInWindow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import stubs.server.StubAppraisalEvent
import stubs.server.StubData
import stubs.server.StubLoanTask

/** The officer's activity feed, loan tasks and appraisal events and the borrower's web task from the program's start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {
    private val host = AppHost()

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
        val open = host.data { loanTasks.count { it.ownerGuid == userByEmail(StubData.LO_EMAIL)!!.guid && !it.completed } }
        // The home summary that the feed's task card binds: the officer's open tasks and their icons.
        host.waitFor { feed.feedViewModel.taskList.value?.unresolvedLoanTasksCount == open }
        assertTrue(feed.feedViewModel.taskList.value!!.unresolvedLoanTasksIcons!!.contains("sn-icon-document-add"))
        val cards = feed.findViewById<RecyclerView>(com.ralmetia.R.id.card_list)
        // The tasks card counts them, and the pro tip until it has been seen.
        host.waitFor { cards.scrollToPosition(cards.adapter!!.itemCount - 1); host.screen(feed.window.decorView).contains("${open + 1} tasks") }
        // The quick actions card opens its list by its header, Actions; the welcome card goes by its Dismiss.
        host.waitFor { cards.scrollToPosition(0); feed.findViewById<View>(com.ralmetia.R.id.quick_actions_toggle)?.isShown == true }
        val toggle = feed.findViewById<TextView>(com.ralmetia.R.id.quick_actions_toggle)
        assertEquals("Actions", toggle.text.toString())
        toggle.tap()
        host.waitFor { feed.findViewById<View>(com.ralmetia.R.id.quick_links_dropdown).isShown }
        // The welcome card's three dropdowns stand one under another, their headers across the card.
        rowIn(feed, cards, "What's new")
        val headers = views(feed.window.decorView).filter { it.id == com.ralmetia.R.id.dropdown_group && it.isShown }
        assertEquals(listOf("What's new", "Your borrowers, your way", "View profile"), headers.map { (it as TextView).text.toString() })
        assertTrue(headers.all { it.width > 200 } && headers.map { it.topInWindow() }.zipWithNext().all { (a, b) -> a < b })
        rowIn(feed, cards, "Dismiss").tap()
        host.waitFor { row(feed, "Dismiss") == null }
    }

    /** Opens the feed and taps its tasks card (its last card) once it has loaded, which opens the task page. */
    private fun openTaskPage(): ActivityFeedActivity {
        val feed = openFeed()
        val cards = feed.findViewById<RecyclerView>(com.ralmetia.R.id.card_list)
        lateinit var card: View
        host.waitFor { cards.scrollToPosition((cards.adapter?.itemCount ?: 1) - 1); (0 until cards.childCount).map { cards.getChildAt(it) }.firstOrNull { it is AggregatedTasksCard && it.hasOnClickListeners() }?.also { card = it } != null }
        card.tap()
        host.waitFor { host.screen(feed.window.decorView).contains("Rate lock expires in 25 days") }
        return feed
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The shown row (the nearest view that takes taps) holding the text [text]. */
    private fun row(a: Activity, text: String): View? = views(a.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        ?.let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }

    /** Scrolls [list] row by row until a row showing [text] is on screen, and returns that row. */
    private fun rowIn(a: Activity, list: RecyclerView, text: String): View {
        var at = 0
        host.waitFor { row(a, text) != null || run { list.adapter!!.itemCount.takeIf { it > 0 }?.let { list.scrollToPosition(at++ % it) }; false } }
        return row(a, text)!!
    }

    /** Swipes [card] off [list] as ItemTouchHelper ends a swipe: the list's swipe callback gets the card's row. */
    private fun swipe(list: RecyclerView, card: View) {
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.getChildViewHolder(card), ItemTouchHelper.LEFT)
    }

    @Test
    fun aSwipedTaskIsResolvedOnTheServerAndUndoReopensIt() {
        val feed = openTaskPage()
        val list = feed.findViewById<RecyclerView>(com.ralmetia.R.id.dynamic_recycler_view)
        val page = list.adapter as ActivityFeedAggregatedTaskAdapter
        val task = host.data { loanTasks.single { it.title == "Rate lock expires in 25 days" } }
        swipe(list, row(feed, task.title)!!)
        // The card moves from the open tasks to the resolved ones, and the snackbar counts it.
        // The page's lists come with the reload after the mark, which may land after the snackbar.
        host.waitFor { host.data { task.completed } && host.screen(feed.window.decorView).contains("1 task resolved") &&
            page.cardItems.none { it.title == task.title } && page.skeletonItems.any { it?.title == task.title } }
        // Its undo marks it unresolved again and the page lists it among the open tasks.
        row(feed, "Undo")!!.tap()
        host.waitFor { !host.data { task.completed } && page.cardItems.any { it.title == task.title } }
        assertTrue(page.skeletonItems.none { it?.title == task.title })
        assertFalse(host.data { loanTasks.any { it.completed } })
    }

    @Test
    fun aGroupOfTasksOpensItsTasksAndResolvesOneByOneOrWhole() {
        val first = host.data { loanTasks.single { it.taskType == "doc_request" } }
        val gift = host.data { StubLoanTask(newGuid(), "Gift letter requested", "doc_request", first.loanGuid, first.ownerGuid, daysAgo(5)) }
        val w2 = host.data { StubLoanTask(newGuid(), "W-2 requested", "doc_request", first.loanGuid, first.ownerGuid, daysAgo(6)) }
        val stubs = host.data { (1..10).map { StubLoanTask(newGuid(), "Pay stub $it requested", "doc_request", first.loanGuid, first.ownerGuid, daysAgo(6L + it)) } }
        host.data { loanTasks += listOf(gift, w2) + stubs }
        val group = (listOf(first, gift, w2) + stubs).sortedByDescending { it.createdAt }
        val feed = openTaskPage()
        // The thirteen document requests are one card on the task page; it opens their list.
        rowIn(feed, feed.findViewById(com.ralmetia.R.id.dynamic_recycler_view), "13 doc request tasks").tap()
        // The group's page shows the tasks the task page had, then its own first page, and the next (once each) as the list's end shows,
        // its paging cursor then at the last task; a swiped one is resolved on the server and leaves the list.
        val shown = { (feed.findViewById<RecyclerView>(com.ralmetia.R.id.aggregated_recyler_view)?.adapter as? ActivityFeedAdapter)?.cards.orEmpty().map { it?.title } }
        host.waitFor { feed.findViewById<RecyclerView>(com.ralmetia.R.id.aggregated_recyler_view)?.run { scrollToPosition(adapter!!.itemCount - 1) }; feed.feedViewModel.aggregateCursor == group.last().guid && shown() == group.map { it.title } }
        val list = feed.findViewById<RecyclerView>(com.ralmetia.R.id.aggregated_recyler_view)
        swipe(list, rowIn(feed, list, gift.title))
        host.waitFor { host.data { gift.completed } && shown() == group.map { it.title } - gift.title }
        assertFalse(host.data { first.completed || w2.completed })
        // Back on the task page the group counts twelve; swiping the group resolves them all.
        feed.onBackPressedDispatcher.onBackPressed()
        host.waitFor { feed.findViewById<RecyclerView>(com.ralmetia.R.id.dynamic_recycler_view)?.isShown == true }
        val page = feed.findViewById<RecyclerView>(com.ralmetia.R.id.dynamic_recycler_view)
        swipe(page, rowIn(feed, page, "12 doc request tasks"))
        host.waitFor { host.data { first.completed && w2.completed } }
        assertEquals(13, host.data { loanTasks.count { it.completed } })
    }

    @Test
    fun theResolvedTasksPageInOnceEachAsTheListNearsItsEnd() {
        val open = host.data { loanTasks.first() }
        val resolved = host.data { (1..14).map { StubLoanTask(newGuid(), "Condition $it cleared", "condition", open.loanGuid, open.ownerGuid, daysAgo(10L + it)).apply { completed = true } } }
        host.data { loanTasks += resolved }
        val feed = openTaskPage()
        val list = feed.findViewById<RecyclerView>(com.ralmetia.R.id.dynamic_recycler_view)
        val page = list.adapter as ActivityFeedAggregatedTaskAdapter
        // The page brings the first resolved tasks; the rest come in pages as the list's end shows.
        host.waitFor { list.scrollToPosition(page.itemCount - 1); page.skeletonItems.size >= resolved.size && null !in page.skeletonItems }
        host.idle(2000)
        assertEquals(resolved.map { it.title }, page.skeletonItems.map { it!!.title })
    }

    @Test
    fun theFeedSettingsHideATaskTypeFromTheOfficersTasks() {
        // Two more task types make six, more than the small screen holds.
        val first = host.data { loanTasks.first() }
        host.data { loanTasks += listOf("condition" to 5L, "disclosure" to 6L).map { (type, d) -> StubLoanTask(newGuid(), "A $type task", type, first.loanGuid, first.ownerGuid, daysAgo(d)) } }
        val feed = openTaskPage()
        feed.onOptionsItemSelected(RoboMenuItem(com.ralmetia.R.id.af_settings))
        // One group a task type, headed by its type, each with its show and hide options.
        host.waitFor { host.screen(feed.window.decorView).contains("Disclosure") }
        val titles = views(feed.window.decorView).filter { it.id == com.ralmetia.R.id.af_settings_group_name && it.isShown && it.height > 0 }.map { (it as TextView).text.toString() }
        assertEquals(listOf("Rate Lock", "Doc Request", "Doc Uploaded", "Appraisal", "Condition", "Disclosure"), titles)
        val items = views(feed.window.decorView).filterIsInstance<ActivityFeedSettingsItem>()
        val item = items.single { host.screen(it).contains("Disclosure") }
        // The rows stand one under another, each across the screen with its options readable, the last as high as the first.
        val options = items.flatMap { views(it) }.filterIsInstance<RadioButton>()
        assertTrue(items.size == 6 && item.width > 200 && items.all { it.width == item.width } && items.map { it.topInWindow() }.zipWithNext().all { (a, b) -> a < b })
        assertTrue(options.size == 12 && options.all { it.width > 100 && it.height == options.first().height })
        // The list scrolls the sixth type's "Hide" onto the screen, where it is tapped.
        val hide = views(item).single { it is RadioButton && it.text == "Hide" }
        hide.requestRectangleOnScreen(android.graphics.Rect(0, 0, hide.width, hide.height), true); host.idle(300)
        val pane = feed.findViewById<View>(com.ralmetia.R.id.af_settings_swipe_container)
        assertTrue(hide.topInWindow() >= pane.topInWindow() && hide.topInWindow() + hide.height <= pane.topInWindow() + pane.height)
        hide.tap()
        val lo = host.data { userByEmail(StubData.LO_EMAIL)!! }
        host.waitFor { feed.feedViewModel.loanTaskPageLive.value!!.unfinishedLoanTasks.none { it.type == "disclosure" } }
        assertEquals("off", host.data { (activityFeedSettings[lo.guid]!!.values.single() as Map<*, *>)["value"] })
        // The summary the feed's task card counts leaves it out too.
        host.waitFor { feed.feedViewModel.taskList.value?.unresolvedLoanTasksCount == 5 }
        // A pull reloads the settings: the hidden type is still listed, at Hide, and its Show brings its tasks back.
        (pane as androidx.swiperefreshlayout.widget.SwipeRefreshLayout).pull()
        host.waitFor { !item.isAttachedToWindow }
        val again = views(feed.window.decorView).filterIsInstance<ActivityFeedSettingsItem>().single { host.screen(it).contains("Disclosure") }
        assertTrue(views(again).filterIsInstance<RadioButton>().single { it.isChecked }.text == "Hide")
        views(again).single { it is RadioButton && it.text == "Show" }.tap()
        host.waitFor { feed.feedViewModel.loanTaskPageLive.value!!.unfinishedLoanTasks.any { it.type == "disclosure" } }
    }

    /** Moving every open task of the task page to its resolved ones at once (moveAllToComplete(-1)) moves each task, a group's tasks one by one. */
    @Test
    fun everyOpenTaskMovesToTheResolvedOnesAtOnce() {
        val first = host.data { loanTasks.single { it.taskType == "doc_request" } }
        host.data { loanTasks += (1..2).map { StubLoanTask(newGuid(), "Pay stub $it requested", "doc_request", first.loanGuid, first.ownerGuid, daysAgo(5L + it)) } }
        val feed = openTaskPage()
        val page = feed.feedViewModel.loanTaskPageLive.value!!
        val open = page.unfinishedLoanTasks.flatMap { (it as? AggregatedLoanTask)?.tasks ?: listOf(it) }.map { it.id }
        assertTrue(page.unfinishedLoanTasks.size >= 2 && page.unfinishedLoanTasks.any { it is AggregatedLoanTask })
        kotlinx.coroutines.runBlocking { feed.feedViewModel.moveAllToComplete(-1) }
        assertEquals(emptyList<Any>(), page.unfinishedLoanTasks)
        assertEquals(open.reversed(), page.completedLoanTasks.take(open.size).map { it.id })
    }

    @Test
    fun markAllResolvedOnTheTaskPageResolvesTheOfficersTasks() {
        val feed = openTaskPage()
        feed.onOptionsItemSelected(RoboMenuItem(com.ralmetia.R.id.af_mark_resolved))
        val lo = host.data { userByEmail(StubData.LO_EMAIL)!! }
        host.waitFor { host.data { loanTasks.filter { it.ownerGuid == lo.guid }.all { it.completed } } }
        assertTrue(host.data { loanTasks.any { it.ownerGuid == lo.guid } })
    }

    @Test
    fun markAllResolvedOnAGroupsPageResolvesTheGroupAndGoesBackToTheTaskPage() {
        val first = host.data { loanTasks.single { it.taskType == "doc_request" } }
        host.data { loanTasks += (1..3).map { StubLoanTask(newGuid(), "Pay stub $it requested", "doc_request", first.loanGuid, first.ownerGuid, daysAgo(5L + it)) } }
        val feed = openTaskPage()
        rowIn(feed, feed.findViewById(com.ralmetia.R.id.dynamic_recycler_view), "4 doc request tasks").tap()
        host.waitFor { (feed.findViewById<RecyclerView>(com.ralmetia.R.id.aggregated_recyler_view)?.adapter as? ActivityFeedAdapter)?.cards.orEmpty().map { it?.title } ==
            host.data { loanTasks.filter { it.taskType == "doc_request" }.sortedByDescending { it.createdAt }.map { it.title } } && row(feed, "Pay stub 1 requested") != null }
        // The group page's overflow: every task of the group is resolved on the server, and the task page shows again.
        val shown = feed.feedViewModel.loanTaskPageLive.value
        feed.onOptionsItemSelected(RoboMenuItem(com.ralmetia.R.id.af_mark_resolved))
        host.waitFor { host.screen(feed.window.decorView).contains("4 tasks resolved") }
        assertTrue(host.data { loanTasks.filter { it.taskType == "doc_request" }.all { it.completed } && loanTasks.count { it.completed } == 4 })
        assertEquals(com.ralmetia.R.id.fragmentActivityFeedTaskPage, feed.navController.currentDestination?.id)
        // The task page reloads as it is entered; that reload (a new page of tasks) no longer holds the group's card.
        host.waitFor { feed.feedViewModel.loanTaskPageLive.value !== shown && host.screen(feed.window.decorView).contains("Rate lock expires in 25 days") }
        assertTrue((feed.findViewById<RecyclerView>(com.ralmetia.R.id.dynamic_recycler_view).adapter as ActivityFeedAggregatedTaskAdapter).cardItems.none { it is AggregatedLoanTask })
        assertNull(row(feed, "4 doc request tasks"))
    }

    @Test
    fun twoOpenedCardsEachResolveTheTaskWhoseActionWasTappedUnderTheResolvedHeading() {
        val pay = host.data { loanTasks.single { it.title == "Pay stub uploaded" } }
        // Two tasks, each with its actions (View loan, Contact ...): the page lists the first under the rate lock, the second just above the pay stub.
        val survey = host.data { StubLoanTask(newGuid(), "Survey returned", "survey", pay.loanGuid, pay.ownerGuid, daysAgo(1).minusSeconds(3600)) }
        val septic = host.data { StubLoanTask(newGuid(), "Septic inspection passed", "condition", pay.loanGuid, pay.ownerGuid, pay.createdAt.plusSeconds(3600)) }
        host.data { loanTasks += listOf(survey, septic) }
        val feed = openTaskPage()
        val list = feed.findViewById<RecyclerView>(com.ralmetia.R.id.dynamic_recycler_view)
        val page = list.adapter as ActivityFeedAggregatedTaskAdapter
        // Both cards' action lists open; then the first one's View loan is tapped, and once it is resolved, the second one's.
        fun card(title: String) = rowIn(feed, list, title).let { (0 until list.childCount).map { list.getChildAt(it) }.single { c -> views(c).any { it is TextView && it.text.toString() == title } } }
        rowIn(feed, list, survey.title).tap()
        rowIn(feed, list, septic.title).tap()
        fun viewLoan(title: String) = host.clickableText(card(title)) { it.isShown && it.text.toString() == "View loan" }.tap()
        viewLoan(survey.title)
        host.waitFor { host.data { survey.completed } && page.cardItems.none { it.title == survey.title } }
        viewLoan(septic.title)
        // The page and the server agree: the two tapped tasks are resolved, and the pay stub under them stays open.
        host.waitFor { host.data { septic.completed } && page.cardItems.none { it.title == septic.title } }
        host.idle()
        assertEquals(host.data { loanTasks.filter { !it.completed }.map { it.title }.toSet() }, page.cardItems.map { it.title }.toSet() - "Pro tip")
        assertTrue(page.skeletonItems.map { it?.title }.containsAll(listOf(survey.title, septic.title)))
        // The resolved tasks' heading shows its words.
        var at = 0
        fun heading() = views(list).firstOrNull { it is TextView && it.isShown && it.width > 0 && it.height > 0 && it.text.toString() == "Resolved" }
        host.waitFor { heading() != null || run { list.scrollToPosition(at++ % page.itemCount); false } }
    }

    @Test
    fun anAppraisalTasksEventsPageInAndATappedReportIsMarkedReadAndOpened() {
        // Seven events: the task brings the first page of three, the rest come in two more pages.
        val loan = host.data { appraisalEvents.first().loanGuid }
        host.data { appraisalEvents += StubAppraisalEvent(newGuid(), loan, "Appraisal fee paid", daysAgo(10), null) }
        host.data { appraisalEvents += StubAppraisalEvent(newGuid(), loan, "Appraisal requested", daysAgo(11), null) }
        val feed = openTaskPage()
        val tasks = feed.findViewById<RecyclerView>(com.ralmetia.R.id.dynamic_recycler_view)
        // A row is tapped once it is laid out on screen, as a finger finds it.
        fun laidOut(text: String) = row(feed, text)?.takeIf { it.width > 0 && it.height > 0 }
        host.waitFor { tasks.scrollToPosition(tasks.adapter!!.itemCount - 1); laidOut("Appraisal report received") != null }
        laidOut("Appraisal report received")!!.tap()
        host.waitFor { laidOut("View appraisal") != null }
        laidOut("View appraisal")!!.tap()
        // The task carries the first page of the loan's appraisal events; the rest page in as the list nears its end.
        val events = { feed.findViewById<RecyclerView>(com.ralmetia.R.id.appraisals_history)?.takeIf { it.adapter != null } }
        host.waitFor { events()?.run { scrollToPosition(adapter!!.itemCount - 1); adapter!!.itemCount == host.data { appraisalEvents.size } && row(feed, "Appraisal requested") != null } == true }
        events()!!.scrollToPosition(0)
        host.waitFor { laidOut("Click to view") != null }
        laidOut("Click to view")!!.tap()
        val report = host.data { appraisalEvents.single { it.imageUrl != null } }
        host.waitFor { host.data { this.loan(report.loanGuid)!!.appraisalReadGuids.contains(report.guid) } }
        val request = shadowOf(feed).nextStartedActivity
        assertEquals("/app_api/v1/view_doc/appraisal/${report.guid}", request.getStringExtra("URL_EXTRA"))
        // The viewer reads the report's details there, then downloads and shows its one page.
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java, request).setup().get()
        host.waitFor { host.screen(viewer.window.decorView).contains("Page 1 of 1") }
        assertTrue(!viewer.isFinishing)
    }

    /**
     * From the feed: a task of a loan whose disclosure package waits on the borrower offers the package; its sheet names
     * each action in words. Contact opens the borrower's card, Scan signed pages the scan modes, Upload signed pages refuses
     * a file that is not a PDF and hands a picked PDF on to be sent to the package, and Sign opens its e-sign page.
     */
    @Test
    fun aTaskOffersTheLoansPendingDisclosureWhoseSheetRunsEachAction() {
        val estimate = host.data { disclosures.single { it.name == "Loan estimate" } }
        val borrower = host.data { contact(loan(estimate.loanGuid)!!.borrowerGuid)!! }
        val feed = openTaskPage()
        fun laidOut(text: String) = row(feed, text)?.takeIf { it.width > 0 && it.height > 0 }
        val sheet = { (feed.supportFragmentManager.findFragmentByTag("DisclosureAssignmentBottomSheet") as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView }
        val page = feed.findViewById<RecyclerView>(com.ralmetia.R.id.dynamic_recycler_view)
        val used = mutableListOf<String>()
        fun tapInSheet(action: String) {
            host.waitFor { sheet() == null }
            // A task's card, opened, lists its actions; the task is resolved as one runs, so each action is taken from
            // another of the loan's tasks.
            val task = host.data { loanTasks.first { it.loanGuid == estimate.loanGuid && it.title !in used }.title }.also { used += it }
            rowIn(feed, page, task).tap()
            host.waitFor { laidOut(estimate.name) != null }
            laidOut(estimate.name)!!.tap()
            host.waitFor { sheet()?.let { host.screen(it).contains(action) } == true }
            assertEquals(listOf("Sign", "Upload signed pages", "Scan signed pages", "Contact"),
                listOf(com.ralmetia.R.id.action_accept, com.ralmetia.R.id.action_upload, com.ralmetia.R.id.action_scan, com.ralmetia.R.id.action_contact).map { sheet()!!.findViewById<TextView>(it).also { v -> v.checkTappable() }.text.toString() })
            host.clickableText(sheet()!!) { it.isShown && it.text.toString() == action }.tap()
            host.idle(500)
        }
        fun dialogNamed(tag: String) = feed.supportFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment
        tapInSheet("Contact")
        host.waitFor { dialogNamed("ContactBottomSheet")?.dialog?.window?.decorView?.let { host.screen(it).contains(host.data { borrower.fullName }) } == true }
        dialogNamed("ContactBottomSheet")!!.dismiss()
        tapInSheet("Scan signed pages")
        host.waitFor { dialogNamed("NewScan")?.dialog?.isShowing == true }
        dialogNamed("NewScan")!!.dismiss()
        fun pick(file: java.io.File) {
            val picker = generateSequence { shadowOf(feed).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_CHOOSER }
            shadowOf(feed).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        }
        tapInSheet("Upload signed pages")
        // A picked file that is not a PDF is refused in words; the sheet stays, and its next pick goes on.
        pick(java.io.File(host.app.cacheDir, "Signed estimate.png").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        host.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "File must be PDF" }
        host.clickableText(sheet()!!) { it.isShown && it.text.toString() == "Upload signed pages" }.tap()
        pick(java.io.File(host.app.cacheDir, "Signed estimate.pdf").apply { writeBytes(host.data { minimalPdf("Signed estimate") }) })
        host.waitFor { shadowOf(host.app).peekNextStartedActivity()?.component?.className == com.ralmetia.scanner.controllers.DocSendActivity::class.java.name }
        tapInSheet("Sign")
        host.waitFor { shadowOf(host.app).peekNextStartedActivity()?.getStringExtra("esign_url") == "${host.server.baseUrl}/esign/${estimate.guid}" }
    }

    @Test
    fun theBorrowersInsuranceTaskOpensFromMyLoanAtItsRouteOpensThePagesLinksAndClosesOnRequest() {
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home("1001001")
        // The bottom bar's Loans tab opens My Loan; its Tasks group, opened, lists the loan's insurance task.
        row(home, "Loans")!!.tap()
        val myLoan = Robolectric.buildActivity(NewMyLoanActivity::class.java, generateSequence { shadowOf(home).nextStartedActivity }.last()).setup()
        val loan = myLoan.get().also { host.idle() }
        val details = loan.findViewById<RecyclerView>(com.ralmetia.R.id.new_loan_details_recycler_view)
        rowIn(loan, details, "Tasks").tap()
        val task = rowIn(loan, details, "Home insurance")
        assertTrue(host.screen(task).contains("Upload proof of your home insurance"))
        assertEquals((task.parent as View).width, task.width)
        // The row's one mark shown (with its size) tells to-do from done.
        assertEquals("To do", task.taskMark())
        task.tap()
        // Its route, a JavaScript expression from the loan details, takes the task page there.
        val page = host.follow(loan) as BorrowerTaskActivity
        val web = host.app.getTaskWebView()
        val purchase = host.data { loans.single { it.loanNumber == "1001001" } }
        assertEquals("javascript: window.navigateTo('/borrower/task?type=evidence_of_insurance&loan=${purchase.guid}')", shadowOf(web).lastLoadedUrl)
        // The page goes to that route as a link (with the session's headers), and shows the loan's task.
        fun load(url: String) = shadowOf(web).run {
            webViewClient.shouldOverrideUrlLoading(web, url)
            (java.net.URL(lastLoadedUrl).openConnection() as java.net.HttpURLConnection).run {
                lastAdditionalHttpHeaders.forEach { (k, v) -> setRequestProperty(k, v) }
                (if (responseCode < 400) inputStream else errorStream).bufferedReader().readText()
            }
        }
        val taskPage = load("http://localhost:3000/borrower/task?type=evidence_of_insurance&loan=${purchase.guid}")
        assertTrue(taskPage.contains("Loan 1001001, 123 Main St"))
        // What a page does with the app's last javascript: call, run after the page's own scripts by a JavaScript engine (the
        // host's WebView runs none), two pages into the web app's history; webkit is the page's bridge. Answers how often it went back.
        fun runIn(html: String, search: String): Int {
            val js = org.mozilla.javascript.Context.enter()
            try {
                val scope = js.initStandardObjects()
                org.mozilla.javascript.ScriptableObject.putProperty(scope, "webkit", org.mozilla.javascript.Context.javaToJS(web.JsBridge(), scope))
                val scripts = Regex("<script>(.*?)</script>").findAll(html).map { it.groupValues[1] } + shadowOf(web).lastLoadedUrl.removePrefix("javascript: ")
                val page = "var window = this, backs = 0, location = {search: '$search'}, history = {length: 2, back: function () { backs++; }};"
                return (js.evaluateString(scope, page + scripts.joinToString(";\n") + ";\nbacks", "page", 1, null) as Number).toInt()
            } finally { org.mozilla.javascript.Context.exit() }
        }
        // System back there asks the page to go back: the task's page goes to the page before and the screen stays.
        page.onBackPressed()
        assertEquals("javascript: window.navigateBack()", shadowOf(web).lastLoadedUrl)
        assertEquals(1, runIn(taskPage, "?type=evidence_of_insurance&loan=${purchase.guid}"))
        assertFalse(page.isFinishing)
        // Back again, on the task list (the web app's first page), closes the task screen.
        val tasks = load("http://localhost:3000/borrower/task?fromMobile=true")
        page.onBackPressed()
        assertEquals(0, runIn(tasks, "?fromMobile=true"))
        assertTrue(page.isFinishing)
        // What the page calls on its bridge: a custom link opens in the app's link screen; close ends the task screen.
        shadowOf(host.app).clearNextStartedActivities()
        web.JsBridge().openCustomLink("\"https://example.org/policy.pdf\"")
        host.waitFor { shadowOf(host.app).peekNextStartedActivity()?.getStringExtra("link") == "https://example.org/policy.pdf" }
        // The task opened again: its Mark as done completes the task, and the page then closes the task screen.
        shadowOf(host.app).clearNextStartedActivities()
        task.tap()
        val again = host.follow(loan) as BorrowerTaskActivity
        val markAsDone = Regex("href=\"([^\"]+)\">Mark as done").find(taskPage)!!.groupValues[1]
        assertTrue(load(markAsDone).contains("Done: loan 1001001."))
        web.JsBridge().close("{}")
        assertTrue(again.isFinishing)
        // Done twice changes nothing; the other loan's task is still open.
        assertTrue(load(markAsDone).contains("This task is already done."))
        assertTrue(load("http://localhost:3000/borrower/task?type=evidence_of_insurance&loan=${host.data { loans.single { it.loanNumber == "1001002" }.guid }}").contains("Mark as done"))
        // My Loan, shown again, reloads: the task's row is marked done.
        myLoan.pause().resume()
        host.idle(3000)
        val reloaded = loan.findViewById<RecyclerView>(com.ralmetia.R.id.new_loan_details_recycler_view)
        rowIn(loan, reloaded, "Tasks").tap()
        assertEquals("Done", rowIn(loan, reloaded, "Home insurance").taskMark())
    }
}
