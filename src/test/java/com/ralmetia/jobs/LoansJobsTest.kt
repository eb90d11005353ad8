package com.ralmetia.jobs

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.AppHost
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.activities.AppraisalsActivity
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.LoanProgressActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.loandetail.LoansViewModel
import com.ralmetia.loans.client.model.FormItem
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.checkTappable
import com.ralmetia.tap
import com.ralmetia.taskMark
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
import java.time.Instant

/** Loan pipeline, My Loan and loan details, as their users run them. */
@RunWith(RobolectricTestRunner::class)
class LoansJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private val purchase get() = host.data { loans.first { it.loanNumber == "1001001" } }

    /** The loan's id as the loan sheet and the milestone views put it in their intents. */
    private fun loanIntent() = Intent().putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, purchase.guid, purchase.id.toString()))

    private fun loanGets() = host.server.requestLog.count { it.startsWith("GET /app_api/v1/loan/${purchase.guid} ") }

    private fun views(v: android.view.View): Sequence<android.view.View> = host.views(v)

    /** Taps the shown text [label] under [root] (its nearest clickable parent, as a finger would). */
    private fun tap(root: android.view.View, label: String) {
        host.clickableText(root) { it.isShown && it.text.toString().contains(label) }.tap()
        host.idle(500)
    }

    /**
     * The officer's pipeline, opened as the bottom nav's loans tab opens it, with both tabs loaded; [fromHome]: after the
     * launcher's startup sync, from the home screen's tab.
     */
    private fun pipeline(fromHome: Boolean = false): LoanListActivity {
        host.signIn(StubData.LO_EMAIL)
        val list = if (!fromHome) Robolectric.buildActivity(LoanListActivity::class.java, Intent(host.app, LoanListActivity::class.java)).setup().get()
        else host.home().let { home -> home.findViewById<android.view.View>(R.id.loansBtnTab).tap(); host.follow(home) as LoanListActivity }
        val vm = ViewModelProvider(list).get(LoansViewModel::class.java)
        host.waitFor { vm.loans.value?.size == 2 && vm.loanApps.value?.size == 1 }
        host.idle()
        return list
    }

    /** The sheet that [tag] names, opened on [list], with its dialog's screen. */
    private fun sheet(list: LoanListActivity, tag: String): androidx.fragment.app.DialogFragment {
        host.waitFor { (list.supportFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true }
        return list.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment
    }

    /** On the officer's pipeline, the sheet of the loan numbered [number] (searched for as the officer types it), with its dialog's root. */
    private fun loanSheet(list: LoanListActivity, number: String): android.view.View {
        val vm = ViewModelProvider(list).get(LoansViewModel::class.java)
        list.findViewById<android.widget.EditText>(R.id.sn_search_text_view).setText(number)
        host.waitFor { vm.loans.value?.map { it.loanNumber } == listOf(number) }
        host.idle()
        val loan = host.data { loans.single { it.loanNumber == number } }
        tap(list.window.decorView, "Amount: $" + "%,.2f".format(java.util.Locale.US, host.data { loan.amount }))
        return sheet(list, "LoanBottomSheet").dialog!!.window!!.decorView
    }

    /** The loan sheet's rows (under [root]) that show with a size but read no words, by id; "" when none. */
    private fun blankRows(root: android.view.View): String = (root.findViewById<android.view.View>(R.id.loan_amount).parent as android.view.ViewGroup).let { rows ->
        (0 until rows.childCount).map(rows::getChildAt).filter { r -> r.isShown && r.height > 0 && views(r).none { it is android.widget.TextView && it.isShown && it.text.isNotBlank() } }
            .joinToString { it.resources.getResourceEntryName(it.id) } }

    /** The words of the row that a finger on the text [label] under [root] taps (its nearest clickable view). */
    private fun row(root: android.view.View, label: String) = host.clickableText(root) { it.isShown && it.text.toString() == label }

    /** On the officer's pipeline, the purchase loan's sheet: taps its [row] once it shows and opens the screen it starts. */
    private fun fromLoanSheet(row: Int): android.app.Activity {
        val list = pipeline()
        tap(list.window.decorView, "Amount: $425,000.00")
        val root = sheet(list, "LoanBottomSheet").dialog!!.window!!.decorView
        host.waitFor { root.findViewById<android.view.View>(row).isShown }
        shadowOf(host.app).clearNextStartedActivities()
        root.findViewById<android.view.View>(row).tap()
        return host.follow(list)!!
    }

    /**
     * The officer's pipeline lists the loans and the stored loan applications, and searches by loan number. Its first
     * frame holds her full loans (the launcher's borrower-side multi-loan list, with no names or amounts, is not stored).
     */
    @Test
    fun pipelineListsLoansAndApplicationsAndSearches() {
        val list = pipeline(fromHome = true)
        val vm = ViewModelProvider(list).get(LoansViewModel::class.java)
        val screen = host.screen(list.window.decorView)
        listOf("Loans (2)", "Loan applications (1)", "Vacation cabin", "Casey Borrower", "Amount: $425,000.00", "Next step: Appraisal")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        assertTrue(screen, !screen.contains("Default name"))

        list.findViewById<android.widget.EditText>(R.id.sn_search_text_view).setText("1001002")
        host.waitFor { vm.loans.value?.map { it.loanNumber } == listOf("1001002") }
        assertEquals(emptyList<Any>(), vm.loanApps.value)
    }

    /**
     * On the loans tab the officer swipes the filter drawer in from the right edge; ticking "Not locked" leaves the
     * locked purchase out and the toolbar counts one filter; Reset filters brings every loan back and unticks the row.
     * Unticking the Appraisal milestone leaves out the purchase, at Appraisal, and keeps the closed loan, its last milestone completed.
     */
    @Test
    fun filterDrawerNarrowsTheLoansAndResetFiltersClearsIt() {
        val list = pipeline()
        val vm = ViewModelProvider(list).get(LoansViewModel::class.java)
        list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.loan_tab_layout).getTabAt(1)!!.view.tap()
        host.waitFor { views(list.findViewById(R.id.FILTER_LAYOUT)).any { it is android.widget.TextView && it.text == "Rate lock" } }
        host.idle()
        val d = list.window.decorView
        fun touch(action: Int, x: Float) = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, d.height / 2f, 0)
            .also { d.dispatchTouchEvent(it); it.recycle() }
        touch(android.view.MotionEvent.ACTION_DOWN, d.width - 2f)
        for (i in 1..10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); touch(android.view.MotionEvent.ACTION_MOVE, d.width - 2f - 20 * i) }
        touch(android.view.MotionEvent.ACTION_UP, d.width - 202f)
        val drawer = list.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.filter_drawer)
        host.drawFramesUntil(list) { drawer.isDrawerOpen(androidx.core.view.GravityCompat.END) }
        val filters = list.findViewById<android.view.View>(R.id.SCROLL_VIEW)
        listOf("Milestone", "Appraisal", "Loan folder", "Archive", "Locked", "Not locked", "Reset filters")
            .forEach { assertTrue("$it in\n${host.screen(filters)}", host.screen(filters).lines().any { l -> l.endsWith("] $it") }) }
        val reset = row(filters, "Reset filters")
        assertTrue(!reset.isEnabled)

        val notLocked = row(filters, "Not locked")
        notLocked.tap()
        host.waitFor { vm.loans.value?.map { it.loanNumber } == listOf("1001002") }
        host.idle()
        assertTrue(notLocked.findViewById<android.widget.CheckBox>(R.id.BOOLEAN_ITEM_CHECKBOX).isChecked)
        assertEquals("1", list.findViewById<android.widget.TextView>(R.id.filter_notification_count).text.toString())
        val page = host.screen(list.findViewById(R.id.page_layout))
        assertTrue(page, page.contains("Loans (1)") && page.contains("Amount: $210,000.00") && !page.contains("Amount: $425,000.00"))

        assertTrue(reset.isEnabled)
        reset.tap()
        host.waitFor { vm.loans.value?.size == 2 }
        host.idle()
        assertTrue(host.screen(list.findViewById(R.id.page_layout)).contains("Loans (2)"))
        assertTrue(!list.findViewById<android.view.View>(R.id.filter_notification_count).isShown)
        assertTrue(!row(filters, "Not locked").findViewById<android.widget.CheckBox>(R.id.BOOLEAN_ITEM_CHECKBOX).isChecked)
        assertTrue(!row(filters, "Reset filters").isEnabled)

        row(filters, "Appraisal").tap()
        host.waitFor { vm.loans.value?.map { it.loanNumber } == listOf("1001002") }
        host.idle()
        val closed = host.screen(list.findViewById(R.id.page_layout))
        assertTrue(closed, closed.contains("Loans (1)") && closed.contains("Completed: Closed"))
        // Closed (as a tap beside it does), the drawer opens again from the toolbar's filter button.
        drawer.closeDrawers()
        host.drawFramesUntil(list) { !drawer.isDrawerOpen(androidx.core.view.GravityCompat.END) }
        list.findViewById<android.view.View>(R.id.filter_btn).tap()
        host.drawFramesUntil(list) { drawer.isDrawerOpen(androidx.core.view.GravityCompat.END) && row(filters, "Reset filters").isShown }
    }

    /** The officer's loan sheet shows the loan and the actions its flags allow; appraisals opens its screen; she is not asked to request access. */
    @Test
    fun loanSheetShowsTheLoansActions() {
        val list = pipeline()
        tap(list.window.decorView, "Amount: $425,000.00")
        val root = sheet(list, "LoanBottomSheet").dialog!!.window!!.decorView
        host.waitFor { host.screen(root).contains("Loan for Bailey & Casey Borrower") }
        val screen = host.screen(root)
        val updated = java.text.DateFormat.getDateInstance().format(java.util.Date.from(host.data { purchase.updatedAt }))
        listOf("30 Year Fixed", "Rate locked, 24 days left", "Contact Casey Borrower", "Updated $updated", "AUS desktop underwriter")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        // Every row shown reads words: the amount's and the program's labels; no servicing-task or additional-borrower row.
        assertTrue(screen, screen.contains("] Loan amount\n") && screen.contains("] Loan program\n"))
        assertEquals("", blankRows(root))
        // du_enabled takes precedence: the findings rows stay hidden beside the desktop underwriter's.
        listOf("DU findings", "DU findings not available").forEach { assertTrue("$it in\n$screen", !screen.lines().any { l -> l.endsWith("] $it") }) }
        // Each tappable row reads its words: the label is the row a finger taps.
        assertEquals(R.id.loan_details_row, row(root, "Loan details").id)
        assertEquals(R.id.requested_docs_action, row(root, "Requested documents").id)
        assertEquals(R.id.related_contacts_action, row(root, "Related contacts").id)
        assertTrue(root.findViewById<android.view.View>(R.id.view_credit_action).isShown)
        val appraisals = row(root, "Appraisals")
        assertEquals(R.id.appraisals_action, appraisals.id)
        assertEquals("[MaterialTextView] Appraisals\n[MaterialTextView] 5\n", host.screen(appraisals))

        appraisals.tap()
        assertEquals(AppraisalsActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        // The loan's officer has its details: she is not offered to ask for them.
        assertTrue(screen, !screen.contains("Request access") && !screen.contains("You don't have access"))
    }

    /** On the agent's pipeline (the bottom nav's loans tab), the purchase loan's sheet: the pipeline and the sheet's root. */
    private fun agentsSheet(): Pair<LoanListActivity, android.view.View> {
        host.signIn(StubData.PARTNER_EMAIL)
        val list = Robolectric.buildActivity(LoanListActivity::class.java, Intent(host.app, LoanListActivity::class.java)).setup().get()
        host.waitFor { host.screen(list.window.decorView).contains("Amount: $425,000.00") }
        tap(list.window.decorView, "Amount: $425,000.00")
        return list to sheet(list, "LoanBottomSheet").dialog!!.window!!.decorView
    }

    /** The agent's sheet with the borrower's access: "View letters" spans the sheet as its other rows do and opens the loan's letters. */
    @Test
    fun agentsLoanSheetViewsTheLoansLetters() {
        val (list, root) = agentsSheet()
        host.waitFor { host.screen(root).contains("View letters") }
        val letters = row(root, "View letters")
        assertEquals((letters.parent as android.view.View).width, letters.width)
        assertTrue(!host.screen(root).contains("Request access"))
        letters.tap()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("route")!!.endsWith("/letters/loan/${purchase.guid}"))
    }

    /** Once the borrower has revoked the agent's access, the agent's sheet says so and "Request access" asks the borrower, once however often tapped. */
    @Test
    fun agentWithoutAccessRequestsItFromTheLoanSheet() {
        host.data { purchase.partnerHasAccess = false }
        val (list, root) = agentsSheet()
        host.waitFor { host.screen(root).contains("Request access") }
        assertTrue(host.screen(root).contains("You don't have access to this loan's details yet. Ask for access to view them."))
        repeat(2) {
            row(root, "Request access").tap()
            host.waitFor { org.robolectric.shadows.ShadowToast.shownToastCount() == it + 1 }
        }
        assertEquals(list.getString(R.string.loan_bottom_sheet_successfully_requested_access), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(host.data { users.first { it.email == StubData.PARTNER_EMAIL }.guid }), host.data { purchase.accessRequests.toList() })
        assertEquals("Access requested", host.data { pushRecordsFor(users.first { it.email == StubData.BORROWER_EMAIL }).first().title })
    }

    /** The officer deletes an application from its sheet; it leaves the applications tab and the server. */
    @Test
    fun deleteApplicationFromItsSheet() {
        val list = pipeline()
        tap(list.window.decorView, "Vacation cabin")
        val root = sheet(list, "LoanAppBottomSheet").dialog!!.window!!.decorView
        host.waitFor { host.screen(root).contains("Application for Purchase") }
        root.findViewById<android.view.View>(R.id.delete_loan_app_action).tap()
        val confirm = sheet(list, "DeleteLoanAppDialog").dialog as android.app.AlertDialog
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
        // The button's dismissal disposes the delete on the main looper's next turn, and the delete sends the server call as it
        // subscribes on an IO thread: as on a device, that thread starts before the looper turns again (not idled until then).
        val until = System.currentTimeMillis() + 20_000
        while (host.data { loanApps.any { it.name == "Vacation cabin" } } && System.currentTimeMillis() < until) Thread.sleep(20)
        host.waitFor { host.data { loanApps.none { it.name == "Vacation cabin" } } }
        // The dialog's local delete, and the list refresh it broadcasts on success, are disposed when the dialog's own
        // dismissal wins the race; the loans tab opened again and refreshed as its pull-down does shows the server's list.
        val again = Robolectric.buildActivity(LoanListActivity::class.java, Intent(host.app, LoanListActivity::class.java)).setup().get()
        val vm2 = ViewModelProvider(again).get(LoansViewModel::class.java)
        host.idle()
        vm2.refresh(com.ralmetia.loans.client.model.LoanSource2.LOAN_APPS, true)
        host.waitFor { vm2.loans.value?.size == 2 && vm2.loanApps.value?.isEmpty() == true }
        host.idle()
        assertTrue(host.screen(again.window.decorView).contains("Loan applications (0)"))
    }

    /** The application's sheet reads each row's action: continue the application, its history, its VOA orders, and Dismiss closes it. */
    @Test
    fun applicationSheetRowsReadTheirActions() {
        val list = pipeline()
        tap(list.window.decorView, "Vacation cabin")
        val root = sheet(list, "LoanAppBottomSheet").dialog!!.window!!.decorView
        host.waitFor { host.screen(root).contains("Continue loan application") }
        assertEquals("[MaterialTextView] Continue loan application\n", host.screen(root.findViewById(R.id.loan_app_details_row)))
        assertEquals(R.id.view_voa_orders, row(root, "View VOA orders").id)
        val app = host.data { loanApps.single() }
        row(root, "View application history").tap()
        val history = shadowOf(list).nextStartedActivity
        assertEquals(com.ralmetia.loans.client.activities.LoanAppHistoryActivity::class.java.name, history.component!!.className)
        assertEquals(app.guid, history.getParcelableExtra<LoanId>("abstract_loan_id")!!.guid)
        row(root, "Dismiss").tap()
        host.waitFor { list.supportFragmentManager.findFragmentByTag("LoanAppBottomSheet") == null }
    }

    /**
     * After a VOA order on loan 1001002, the officer's loan sheet shows the order processing; its OK sends the borrower's
     * email again, the order looked up by the loan's id (OrderGuidQuery). The purchase loan, whose report waits, shows its
     * review row with the count; an order gone before OK is told as an error, and no email goes.
     */
    @Test
    fun processingVoaOrderResendsTheBorrowersEmailFromTheLoanSheet() {
        val refi = host.data { loans.single { it.loanNumber == "1001002" } }
        // As the order mutation leaves an order: no report yet, the borrower invited.
        val order = host.data { stubs.server.StubVoaOrder(nextId(), newGuid(), refi.guid, null, now()).apply { reportReady = false; reportReadyAt = null; status = "pending" } }
        host.data { voaOrders += order }
        val list = pipeline()
        var root = loanSheet(list, "1001002")
        host.waitFor { host.screen(root).contains("VOA order processing") }
        assertTrue(host.screen(root), !host.screen(root).contains("Review VOA orders"))
        assertEquals("", blankRows(root))
        fun resend(): android.app.Dialog {
            row(root, "VOA order processing").tap()
            host.idle()
            val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            assertTrue(host.screen(ask.window!!.decorView).contains("The verification of assets is not ready yet."))
            return ask
        }
        (resend() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
        host.waitFor { host.data { order.emails == listOf("resend") } }
        host.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Email sent to the borrower" }

        // The order gone before OK: the lookup finds no order on the loan, and the error shows.
        val ask = resend()
        host.data { voaOrders -= order }
        (ask as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
        host.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "We couldn't complete your request." }
        assertEquals(listOf("resend"), host.data { order.emails.toList() })

        // The purchase loan's report waits for review: its row reads so, with the count, and opens the review.
        sheet(list, "LoanBottomSheet").dismiss()
        host.idle()
        root = loanSheet(list, "1001001")
        host.waitFor { host.screen(root).contains("Review VOA orders") }
        val review = row(root, "Review VOA orders")
        assertEquals("[MaterialTextView] Review VOA orders\n[MaterialTextView] 1\n", host.screen(review))
        review.tap()
        val viewer = shadowOf(list).nextStartedActivity
        assertEquals(com.ralmetia.loans.client.activities.VOAViewerActivity::class.java.name, viewer.component!!.className)
        assertTrue(viewer.getBooleanExtra("ALLOW_VOA_REVIEW", false))
    }

    /**
     * The refinance is serviced and has a second borrower pair. Its details list the second pair's Drew among
     * its borrowers. Its sheet shows no blank row; "Your tasks" opens the loan's tasks, and "+2 more borrowers" lists each
     * pair's people by name, or the nameless co-borrower the test adds by role, whose rows open their cards, titled so.
     */
    @Test
    fun aServicedTwoPairLoansSheetOpensItsTasksAndItsPairs() {
        val refi = host.data { loans.single { it.loanNumber == "1001002" } }
        host.data { disclosures += stubs.server.StubDisclosure(nextId(), newGuid(), "Escrow analysis", refi.guid, refi.borrowerGuid, now()) }
        host.data { users.first { it.email == StubData.LO_EMAIL }.flagsOff += "multi_loan_apps_enabled" }
        host.data { refi.morePairs[0] = refi.morePairs[0].first to addContact("app_user", "", "", "pat@example.com", "8015550177").guid }
        val list = pipeline()
        shadowOf(host.app).clearNextStartedActivities()
        loanSheet(list, "1001002").findViewById<android.view.View>(R.id.loan_details_row).tap()
        val details = host.follow(list)!!
        host.waitFor { host.screen(details.window.decorView).contains("Title ordered") }
        assertTrue(host.screen(details.window.decorView).substringAfter("] Borrowers\n").substringBefore("] Loan terms").contains("] Drew Client\n"))
        // The refinance has no rate lock, so its terms show no lock's expiry.
        assertFalse(host.screen(details.window.decorView).contains("Rate lock expires"))
        details.finish()
        val root = loanSheet(list, "1001002")
        host.waitFor { host.screen(root).contains("+2 more borrowers") && host.screen(root).contains("Your tasks") }
        assertEquals("", blankRows(root))
        shadowOf(host.app).clearNextStartedActivities()
        row(root, "Your tasks").tap()
        val tasks = host.follow(list) as RequestedDocsActivity
        host.waitFor { host.screen(tasks.window.decorView).contains("Escrow analysis") }
        assertTrue(host.screen(tasks.window.decorView).contains("] Your tasks\n"))
        row(root, "+2 more borrowers").tap()
        val pairs = sheet(list, "AdditionalBorrowersBottomSheet").dialog!!.window!!.decorView
        host.waitFor { host.screen(pairs).contains("Contact Drew Client") }
        assertTrue(host.screen(pairs).contains("] Contact Bailey Borrower\n"))
        row(pairs, "Contact Drew Client").tap()
        val drewsCard = sheet(list, "ContactBottomSheet")
        host.waitFor { host.screen(drewsCard.dialog!!.window!!.decorView).contains("] Drew Client\n") }
        drewsCard.dismiss()
        row(loanSheet(list, "1001002"), "+2 more borrowers").tap()
        row(sheet(list, "AdditionalBorrowersBottomSheet").dialog!!.window!!.decorView, "Contact Co-borrower").tap()
        val nameless = sheet(list, "ContactBottomSheet").dialog!!.window!!.decorView
        host.waitFor { host.screen(nameless).contains("] Co-borrower\n") }
    }

    /** A submitted application goes back to the borrower with the officer's message; the sheet reloads as returned. */
    @Test
    fun returnApplicationWithAMessage() {
        host.data { loanApps.first().apply { submitted = true; phasesComplete = totalPhases } }
        val list = pipeline()
        tap(list.window.decorView, "Vacation cabin")
        val root = sheet(list, "LoanAppBottomSheet").dialog!!.window!!.decorView
        host.waitFor { root.findViewById<android.view.View>(R.id.return_loan_app_action).isShown }
        root.findViewById<android.view.View>(R.id.return_loan_app_action).tap()
        val ask = sheet(list, "ReturnLoanAppDialog").dialog as android.app.AlertDialog
        // The dialog offers the application's sections, under its label; the officer picks the last, Income.
        host.waitFor { host.screen(ask.window!!.decorView).contains("Income") }
        val offered = host.screen(ask.window!!.decorView)
        listOf("Section for the borrower to revise", "Your name", "Your loan", "Loan amount", "Income").forEach { assertTrue("$it in\n$offered", offered.contains(it)) }
        views(ask.window!!.decorView).filterIsInstance<android.widget.RadioButton>().single { it.text == "Income" }.tap()
        views(ask.window!!.decorView).filterIsInstance<android.widget.EditText>().first().setText("Please add your second employer.")
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
        val app = host.data { loanApps.first() }
        host.waitFor { host.data { app.rejected } }
        assertEquals("Please add your second employer.", host.data { app.returnMessage })
        // Returned to its fourth section, the application keeps the three sections before it.
        host.waitFor { !root.findViewById<android.view.View>(R.id.return_loan_app_action).isShown }
        host.waitFor { host.screen(root).contains("3 of 4 sections complete") }
    }

    /**
     * On a submitted application's sheet, Order VOA opens the order form filled with the applicant (the form asks by the
     * application's number); an order processing shows its row, whose OK sends the applicant's email again.
     */
    @Test
    fun orderVoaOnASubmittedApplication() {
        val app = host.data { loanApps.first().apply { submitted = true; phasesComplete = totalPhases } }
        val order = host.data { stubs.server.StubVoaOrder(nextId(), newGuid(), null, app.guid, now()).apply { reportReady = false; reportReadyAt = null; status = "pending" } }
        host.data { voaOrders += order }
        val list = pipeline()
        tap(list.window.decorView, "Vacation cabin")
        val root = sheet(list, "LoanAppBottomSheet").dialog!!.window!!.decorView
        host.waitFor { host.screen(root).contains("VOA order processing") }
        row(root, "VOA order processing").tap()
        host.idle()
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(host.screen(ask.window!!.decorView).contains("The verification of assets is not ready yet."))
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
        host.waitFor { host.data { order.emails == listOf("resend") } }
        host.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Email sent to the borrower" }

        shadowOf(list).clearNextStartedActivities()
        row(root, "Order VOA").tap()
        val toForm = generateSequence { shadowOf(list).nextStartedActivity }
            .first { it.component?.className == com.ralmetia.loans.client.activities.VOARequestFormActivity::class.java.name }
        val form = Robolectric.buildActivity(com.ralmetia.loans.client.activities.VOARequestFormActivity::class.java, toForm).setup().get()
        val applicant = host.data { contact(app.appUserGuid)!! }
        host.waitFor { host.screen(form.window.decorView).contains(host.data { applicant.firstName }) }
        assertTrue(host.screen(form.window.decorView).contains(host.data { applicant.lastName }))
    }

    /**
     * From the loan sheet, the co-borrower's card offers a call to her number, and "Send a notification" sends the message
     * to send_message. With no account of her own it goes about the loan, by the loan's id as the sheet's LoanId holds it
     * (MessageRequest.loanGuid takes LoanId.id), and reaches the borrower, not the loan's agent. Once she has an account
     * (the pair's app_user), her card's message goes to her contact and reaches her.
     */
    @Test
    fun sendMessageAboutTheLoanFromItsSheet() {
        val casey = host.data { contacts.first { it.firstName == "Casey" } }
        val list = pipeline()
        fun send(text: String): Map<String, Any?> {
            val root = loanSheet(list, "1001001")
            host.waitFor { host.screen(root).contains("Contact Casey Borrower") }
            tap(root, "Contact Casey Borrower")
            val contact = sheet(list, "ContactBottomSheet").dialog!!.window!!.decorView
            host.waitFor { contact.findViewById<android.view.View>(R.id.call_cell_action).isShown }
            shadowOf(list).clearNextStartedActivities()
            tap(contact, "Call")
            assertEquals(host.data { casey.phone }, shadowOf(list).nextStartedActivity.data!!.schemeSpecificPart.filter(Char::isDigit))
            tap(contact, "Send a notification")
            val ask = sheet(list, "SendMessageDialog").dialog as android.app.AlertDialog
            host.idle()
            assertEquals("Send a notification", shadowOf(ask).message.toString())
            views(ask.window!!.decorView).filterIsInstance<android.widget.EditText>().first().setText(text)
            ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
            host.waitFor { host.data { sentMessages.any { it.body["message"] == text } } }
            return host.data { sentMessages.single { it.body["message"] == text }.body }
        }
        fun pushedTo(email: String, text: String) = host.data { users.first { it.email == email }.let { u -> pushRecords.any { it.userGuid == u.guid && it.message == text } } }
        assertEquals(purchase.id.toString(), send("Closing moved to Friday.")["loan_id"].toString())
        host.waitFor { pushedTo(StubData.BORROWER_EMAIL, "Closing moved to Friday.") }
        assertTrue(!pushedTo(StubData.PARTNER_EMAIL, "Closing moved to Friday."))

        host.data { users += stubs.server.StubUser(nextId(), newGuid(), casey.email, StubData.PASSWORD, "Casey", "Borrower", casey.phone, "app_user", casey.guid, now())
            .also { casey.userGuid = it.guid } }
        assertEquals(casey.guid, send("Your appraisal is in.")["guid"])
        host.waitFor { pushedTo(host.data { casey.email }, "Your appraisal is in.") }
        assertTrue(!pushedTo(StubData.BORROWER_EMAIL, "Your appraisal is in."))
    }

    /** The borrower's hub, as the bottom nav's My Loan tab opens it (LoanHomeRouter), once it shows the loan. */
    private fun borrowersHub(): NewMyLoanActivity = borrowersHubController().get()

    /** The same hub with its controller, to take it through pause and resume as a user's return to it does. */
    private fun borrowersHubController(): org.robolectric.android.controller.ActivityController<NewMyLoanActivity> {
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home()
        home.findViewById<android.view.View>(R.id.myloanBtnTab).tap()
        host.idle()
        val hub = host.followController<NewMyLoanActivity>(home)!!
        host.waitFor { host.screen(hub.get().window.decorView).contains("1001001") }
        return hub
    }

    /**
     * The borrower revokes her agent's access from the hub: the server's page, which the app opens in its web view,
     * revokes it, and back on the hub the row offers to grant it, which grants it again.
     */
    @Test
    fun borrowerRevokesThenGrantsTheAgentsAccess() {
        val controller = borrowersHubController()
        val hub = controller.get()
        val list = hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view)
        fun toggle(words: String): String {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            host.waitFor { host.screen(list).contains(words) }
            assertTrue(host.screen(list).contains("Your agent's access"))
            shadowOf(hub).clearNextStartedActivities()
            views(list).filterIsInstance<android.widget.CheckBox>().single { it.isShown && it.text == words }.tap()
            var web: Intent? = null
            host.waitFor { web = shadowOf(hub).nextStartedActivity; web != null }
            assertEquals(com.ralmetia.contacts.controllers.SocialLinkActivity::class.java.name, web!!.component!!.className)
            // The web view loads the server's page, which carries the request out; the borrower then comes back to the hub.
            val page = java.net.URL(web!!.getStringExtra("link")).readText()
            controller.pause().resume()
            host.idle()
            return page
        }
        assertTrue(toggle("Revoke access").contains("Access revoked"))
        assertTrue(!host.data { purchase.partnerHasAccess })
        assertTrue(toggle("Grant access").contains("Access granted"))
        assertTrue(host.data { purchase.partnerHasAccess })
        host.waitFor { host.screen(list).contains("Revoke access") }
    }

    /** On the hub's [list], opens the Tasks group and shows the task row titled [title]. */
    private fun taskRow(list: RecyclerView, title: String): android.view.View {
        val items = { (list.adapter as com.ralmetia.loans.client.loandetail.LoanDetailAdapter).items }
        val row = { items().indexOfFirst { (it as? com.ralmetia.loans.client.model.DetailItem.LoanTaskDetail)?.title == title } }
        if (row() < 0) {
            list.scrollToPosition(items().indexOfFirst { it is com.ralmetia.loans.client.model.DetailItem.GroupDetail })
            host.waitFor { host.screen(list).contains("Tasks") }
            tap(list, "Tasks")
        }
        list.scrollToPosition(row())
        host.waitFor { host.screen(list).contains(title) }
        return host.clickableText(list) { it.isShown && it.text.toString() == title }
    }

    /** On the hub's [list], opens the Tasks group and taps the task row titled [title]. */
    private fun tapTask(list: RecyclerView, title: String) {
        val row = taskRow(list, title)
        shadowOf(host.app).clearNextStartedActivities()
        row.tap()
        host.idle(500)
    }

    /**
     * The borrower's My Loan tab (LoanHomeRouter) opens the hub, which shows the loan's progress and terms from
     * loanDetails and binds every row; each task row is marked Done or To do as the server holds it.
     */
    @Test
    fun myLoanTabOpensTheHubWithTheLoansProgressAndTerms() {
        val controller = borrowersHubController()
        val hub = controller.get()
        val list = hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view)
        // What the borrower sees scrolling down the hub, row by row.
        fun seen() = (0 until list.adapter!!.itemCount).joinToString("") { i -> list.scrollToPosition(i); host.idle(100); host.screen(list) }
        val shown = seen()
        host.data { listOf(purchase.currentMilestone!!.name, "${purchase.currentMilestone!!.step}/${purchase.milestones.size}", "Loan number", "Rate lock expires", "Start a new application") }
            .forEach { assertTrue("$it in\n$shown", shown.contains(it)) }
        // Its amount and rate read as money and a percentage.
        host.data { listOf("Loan amount\n[MaterialTextView] $" + "%,.2f".format(java.util.Locale.US, purchase.amount) + "\n", "Interest rate\n[MaterialTextView] ${purchase.rate}%\n") }
            .forEach { assertTrue("$it in\n$shown", shown.contains(it)) }

        // The Tasks group, opened, lists the loan's requests by name; the form request's row opens its form.
        val form = host.data { formRequests.single { it.loanGuid == purchase.guid } }
        tapTask(list, form.name)
        val opened = shadowOf(hub).nextStartedActivity
        assertEquals(com.ralmetia.forms.controllers.CustomFormRequestActivity::class.java.name, opened.component!!.className)
        assertEquals(form.guid, opened.getStringExtra("REQUEST_GUID"))
        // Tasks tapped again folds: the hub reads as it did before, on the same page; opened again, it lists the form again.
        list.scrollToPosition((list.adapter as com.ralmetia.loans.client.loandetail.LoanDetailAdapter).items.indexOfFirst { it is com.ralmetia.loans.client.model.DetailItem.GroupDetail })
        host.waitFor { host.screen(list).contains("Tasks") }
        tap(list, "Tasks")
        assertEquals(shown, seen())
        assertEquals(list, hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view))
        tapTask(list, form.name)
        assertEquals(form.guid, shadowOf(hub).nextStartedActivity.getStringExtra("REQUEST_GUID"))

        // The signed Initial disclosures is done; the open form and the Loan estimate still to sign are to do. Once the
        // form is completed on the server (as its Finish does), the hub the borrower comes back to marks it done; a loan
        // whose rate lock is gone lists no lock row.
        val marks = { listOf(form.name, "Initial disclosures", "Loan estimate").map { taskRow(list, it).taskMark() } }
        assertEquals(listOf("To do", "Done", "To do"), marks())
        host.data { form.completed = true }
        host.data { purchase.rateLockExpiresAt = null }
        controller.pause().resume()
        host.idle(3000)
        assertEquals(listOf("Done", "Done", "To do"), marks())
        assertFalse(seen().contains("Rate lock expires"))
    }

    /**
     * The hub's first row names the loan by its address; a disclosure's row in Tasks opens its sheet with its due
     * date and the actions the server offers: the pending Loan estimate's Sign opens its e-sign page, its Contact the loan
     * officer's card, and its Upload signed pages sends the picked file to the package. The completed Initial disclosures,
     * signed already, offers nothing to sign or upload.
     */
    @Test
    fun theHubNamesTheLoanAndADisclosuresRowOpensItsActions() {
        val hub = borrowersHub()
        val list = hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view)
        list.scrollToPosition(0)
        host.waitFor { host.screen(list).contains(host.data { purchase.address }) }
        fun sheet(): android.view.View? = (hub.supportFragmentManager.findFragmentByTag("DisclosureAssignmentBottomSheet") as? androidx.fragment.app.DialogFragment)
            ?.dialog?.takeIf { it.isShowing }?.window?.decorView

        val estimate = host.data { disclosures.single { it.name == "Loan estimate" } }
        tapTask(list, estimate.name)
        host.waitFor { sheet()?.let { host.screen(it).contains(estimate.name) } == true }
        val offered = host.screen(sheet()!!)
        listOf("Due " + com.ralmetia.util.DateUtils.formatDate(java.util.Date.from(host.data { estimate.dueAt })), "] Sign\n", "Upload signed pages", "Scan signed pages")
            .forEach { assertTrue("$it in\n$offered", offered.contains(it)) }
        tap(sheet()!!, "Sign")
        var esign: Intent? = null
        host.waitFor {
            while (esign == null) esign = shadowOf(host.app).nextStartedActivity?.takeIf { it.component?.className == com.ralmetia.loans.client.activities.EsignActivity::class.java.name } ?: break
            esign != null
        }
        assertEquals("${host.server.baseUrl}/esign/${estimate.guid}", esign!!.getStringExtra("esign_url"))
        assertEquals(estimate.name, esign!!.getStringExtra("title"))
        // The borrower backs out of the signing page, which hands the hub its result.
        shadowOf(hub).receiveResult(esign!!, android.app.Activity.RESULT_CANCELED, null)

        // Contact opens the card of the officer, whom the borrower can call, text and email.
        host.waitFor { sheet() == null }
        tapTask(list, estimate.name)
        host.waitFor { sheet() != null }
        tap(sheet()!!, "Contact")
        val officer = host.data { contact(purchase.servicerGuid)!! }
        val card = { hub.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.singleOrNull { it.tag == "ContactBottomSheet" } as? androidx.fragment.app.DialogFragment }
        host.waitFor { card()?.dialog?.window?.decorView?.let { host.screen(it).contains(host.data { officer.fullName }) } == true }
        listOf(R.id.call_cell_action, R.id.send_cell_text_action, R.id.email_action).forEach { card()!!.dialog!!.findViewById<android.view.View>(it).checkTappable() }
        card()!!.dismiss()

        // Upload signed pages: the picked PDF goes to the package, not to a folder the borrower picks.
        host.waitFor { sheet() == null }
        tapTask(list, estimate.name)
        host.waitFor { sheet() != null }
        tap(sheet()!!, "Upload signed pages")
        val picker = generateSequence { shadowOf(hub).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_CHOOSER }
        val file = java.io.File(host.app.cacheDir, "Signed estimate.pdf").apply { writeBytes(host.data { minimalPdf("Signed estimate") }) }
        shadowOf(hub).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        host.waitFor { shadowOf(hub).peekNextStartedActivity()?.component?.className == com.ralmetia.scanner.controllers.DocSendActivity::class.java.name }
        val send = Robolectric.buildActivity(com.ralmetia.scanner.controllers.DocSendActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        host.idle()
        send.findViewById<android.view.View>(R.id.sendBtn).tap()
        host.waitFor { host.data { estimate.docGuids.isNotEmpty() } }
        assertEquals(file.readText(), String(host.data { doc(estimate.docGuids.single())!!.bytes }))

        val signed = host.data { disclosures.single { it.loanGuid == purchase.guid && it.name == "Initial disclosures" } }
        host.waitFor { sheet() == null }
        tapTask(list, signed.name)
        host.waitFor { sheet()?.let { host.screen(it).contains(signed.name) } == true }
        val done = host.screen(sheet()!!)
        assertTrue(done, !done.contains("] Sign\n") && !done.contains("Upload signed pages"))
    }

    /** Without multi-loan apps, My Loan's router opens the older My Loan, which shows a single-loan borrower's loan file. */
    @Test
    fun myLoanShowsTheBorrowersLoan() {
        host.data { users.first { it.email == StubData.BORROWER_EMAIL }.flagsOff += "multi_loan_apps_enabled" }
        host.data { loans.first { it.loanNumber == "1001002" }.borrowerGuid = contacts.first { it.firstName == "Drew" }.guid }
        host.signIn(StubData.BORROWER_EMAIL)
        host.home()
        val bouncer = Robolectric.buildActivity(com.ralmetia.loans.client.activities.MyLoanBouncerActivity::class.java).setup().get()
        val myLoan = host.follow(bouncer)!!
        assertEquals(com.ralmetia.loans.client.activities.MyLoanActivity::class.java, myLoan.javaClass)
        host.waitFor { host.screen(myLoan.window.decorView).contains("Loan terms") }
        val screen = host.screen(myLoan.window.decorView)
        listOf("Loan 1001001", "Casey Borrower", "$425,000", "360 months", "123 Main St, Provo, UT 84604").forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
    }

    /**
     * Without multi-loan apps, the bottom nav's My Loan tab opens the older My Loan (no forced reload), which lists a
     * two-loan borrower's loans from the launcher's sync: each row names the loan's number and milestone, each labelled, with room to show.
     */
    @Test
    fun myLoanListsATwoLoanBorrowersLoans() {
        host.data { users.first { it.email == StubData.BORROWER_EMAIL }.flagsOff += "multi_loan_apps_enabled" }
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home()
        home.findViewById<android.view.View>(R.id.myloanBtnTab).tap()
        host.idle()
        val myLoan = host.follow(home)!!
        assertEquals(com.ralmetia.loans.client.activities.MyLoanActivity::class.java, myLoan.javaClass)
        host.waitFor { host.screen(myLoan.window.decorView).contains("1001002") }
        host.idle()
        val body = myLoan.findViewById<android.view.View>(R.id.primary_fragment_container)
        val screen = host.screen(body)
        listOf("1001001", "1001002", host.data { purchase.currentMilestone!!.name }).forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        assertEquals(List(2) { listOf("Loan number", "Milestone") }.flatten(), views(body).filter { it.id == R.id.loan_details_line_label && it.isShown }
            .map { (it as android.widget.TextView).text.toString() }.toList())
        assertTrue("body height ${body.height}", body.height > 0)
    }

    /** The officer opens the loan file from the loan sheet and ticks its checkbox field; the server records it and the app opens the link it returns. */
    @Test
    fun loanDetailsCheckboxUpdatesTheLoanFile() {
        host.data { users.first { it.email == StubData.LO_EMAIL }.flagsOff += "multi_loan_apps_enabled" }
        val details = fromLoanSheet(R.id.loan_details_row)
        assertEquals(com.ralmetia.loans.client.activities.LoanDetailsActivity::class.java, details.javaClass)
        host.waitFor { host.screen(details.window.decorView).contains("Title ordered") }
        val screen = host.screen(details.window.decorView)
        listOf("Loan 1001001", "Bailey Borrower", "Purchase", "123 Main St, Provo, UT 84604").forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        // No section header shows a title, count or badge with nothing in it.
        assertEquals(emptyList<String>(), views(details.window.decorView).filter { it.id in listOf(R.id.header_text_view, R.id.header_count_text, R.id.notification_badge) && it.isShown }
            .map { (it as android.widget.TextView).text.toString() }.filter(String::isBlank).toList())
        val box = views(details.window.decorView).filterIsInstance<android.widget.CheckBox>().first { it.text == "Title ordered" }
        assertTrue(!box.isChecked)
        box.tap()
        host.waitFor { host.data { purchase.checkboxChecked } }
        host.idle()
        assertEquals("http://localhost:3000/loan_file/${purchase.guid}?checked=true", shadowOf(details).nextStartedActivity.getStringExtra("link"))

        // Unticked again, the box sends its own state: the server's field clears with it.
        box.tap()
        host.waitFor { host.data { !purchase.checkboxChecked } }
        host.idle()
        assertTrue(!box.isChecked)
        assertEquals("http://localhost:3000/loan_file/${purchase.guid}?checked=false", shadowOf(details).nextStartedActivity.getStringExtra("link"))
    }

    @Test
    fun pullToRefreshFetchesTheLoanAgainAndShowsTheServersNewMilestone() {
        host.signIn(StubData.BORROWER_EMAIL)
        val progress = Robolectric.buildActivity(LoanProgressActivity::class.java, loanIntent()).setup().get()
        val list = progress.findViewById<RecyclerView>(R.id.loan_milestone_list)
        host.waitFor { list.adapter!!.itemCount == 7 }
        // The timeline fills the screen under the toolbar: its first rows show their milestones' names.
        host.waitFor { host.screen(list).contains("] ${host.data { purchase.milestones[0].name }}\n") }
        // The first load may come from the loans the launcher stored (memory, then disk, then network).
        host.idle()
        val before = loanGets()

        host.data { purchase.milestones[3].completedAt = Instant.now() }
        progress.refresh(true)
        host.waitFor { loanGets() == before + 1 }
        host.idle()
        var loan: com.ralmetia.loans.client.model.Loan3? = null
        progress.loanUtils.loadLoan(LoanId(LoanSource.LOAN, purchase.guid)).subscribe { loan = it }
        host.waitFor { loan != null }
        assertEquals(listOf(true, true, true, true, false), loan!!.milestones!!.take(5).map { it.isComplete })
        assertEquals(before + 1, loanGets())
    }

    /**
     * With multi-loan apps, the officer's loan sheet opens the loan's requested documents in the hub
     * (NewMyLoanActivity with loanGuid, AppUserGuid and requestedDocs): its folders with their status, and the upload
     * buttons; a folder's row opens the folder's documents.
     */
    @Test
    fun officersRequestedDocsRowOpensTheLoansDocumentsInTheHub() {
        val hub = fromLoanSheet(R.id.requested_docs_action) as NewMyLoanActivity
        assertEquals(purchase.guid, hub.intent.getStringExtra("loanGuid"))
        val list = hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view)
        // What the officer sees scrolling down the hub, row by row.
        fun seen() = (0 until (list.adapter?.itemCount ?: 0)).joinToString("") { i -> list.scrollToPosition(i); host.idle(100); host.screen(list) }
        host.waitFor { seen().contains("Photo ID") }
        val screen = seen()
        listOf("Pay Stubs", "Bank Statements", "incomplete - Last two months, all pages", "Photo ID", "] processing\n", "] complete\n")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        host.waitFor { host.screen(list).contains("Upload File") }
        assertTrue(host.screen(list).contains("Take Picture"))

        val stubs = host.data { folders.single { it.loanGuid == purchase.guid && it.name == "Pay Stubs" } }
        val stubsName = host.data { stubs.name }
        list.scrollToPosition(0)
        host.waitFor { host.screen(list).contains(stubsName) }
        tap(list, stubsName)
        host.waitFor { host.screen(hub.window.decorView).contains(host.data { docsIn(stubs).single().name }) }
        // The folder's page is headed by the folder's name, and lists no other folder.
        val folderPage = host.screen(hub.window.decorView)
        assertTrue(folderPage, folderPage.contains("] $stubsName\n") && !folderPage.contains("Bank Statements"))
        // Its document, which opens, shows the mark that says so.
        host.views(hub.window.decorView).single { it.id == R.id.doc_view_icon }.let { assertTrue(it.isShown && it.height > 0) }
    }

    @Test
    fun requestedDocsLoadTheLoansFoldersFormsAndDisclosures() {
        host.signIn(StubData.BORROWER_EMAIL)
        // Opened with a forced reload, as a disclosure link opens it (DynamicLinkResolver), since the
        // launcher's loan list may already have stored the loan's summary, which has no form requests.
        val docs = Robolectric.buildActivity(RequestedDocsActivity::class.java,
            loanIntent().putExtra("FOR_CURRENT_USER_PARAM", true).putExtra("force_loan_reload", true)).setup().get()
        val vm = ViewModelProvider(docs).get(LoanRequestViewModel::class.java)
        host.waitFor { vm.items.value != null }
        val items = vm.items.value!!
        assertEquals(listOf("Pay Stubs", "Bank Statements", "Photo ID"),
            items.filterIsInstance<FormItem.DocRequest>().map { it.loanDocFolder.name })
        assertTrue(items.any { it is FormItem.FormRequest })
        // The list fills the pull-to-refresh under the toolbar, with its rows' names.
        host.waitFor { host.screen(docs.window.decorView).contains("Pay Stubs") }
    }

    /** From the loan sheet, the officer sees the loan's agents, picks a partner as seller's agent and unlinks the buyer's agent. */
    @Test
    fun relatedContactsLinkAndUnlinkPartners() {
        val related = fromLoanSheet(R.id.related_contacts_action)
        host.waitFor { host.screen(related.window.decorView).contains("Parker Partner") }
        assertTrue(host.screen(related.window.decorView).contains("Add sellers agent"))

        host.data { addContact("partner", "", "", "desk@titleco.example", "8015550166").servicerGuid = contacts.first { it.firstName == "Finley" }.servicerGuid }
        related.findViewById<android.view.View>(R.id.add_sellers_agent).tap()
        val select = host.follow(related)!!
        // The seller's agent is picked from the partner list (the contacts' stored partners) the screen shows.
        val seller = host.data { contacts.first { it.firstName == "Finley" } }
        val rows = select.findViewById<android.view.View>(R.id.related_contact_list)
        host.waitFor { host.screen(rows).contains("Finley") }
        // A partner known by an email alone, found by a search after Finley, gets its own (blank) avatar, not one its row showed before.
        val list = rows as androidx.recyclerview.widget.RecyclerView
        fun avatars() = (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.ImageView>(R.id.imgView).drawable }
        val before = avatars().toMutableList()
        val search = select.findViewById<android.widget.EditText>(R.id.sn_search_text_view)
        search.setText("Finley")
        host.waitFor { list.childCount == 1 && host.screen(rows).contains("Finley") }
        host.idle(); before += avatars()
        search.setText("desk@")
        host.waitFor { list.childCount == 1 && !host.screen(rows).contains("Finley") }
        host.idle()
        assertTrue(avatars().single().let { own -> own != null && before.none { it === own } })
        select.findViewById<android.view.View>(R.id.sn_clear_icon).tap()
        host.waitFor { host.screen(rows).contains("Finley") }
        tap(rows, "Finley")
        host.waitFor { host.data { purchase.sellersAgentGuid == seller.guid } && select.isFinishing }
        shadowOf(related).receiveResult(select.intent, 1221, null)
        host.waitFor { host.screen(related.window.decorView).contains("Finley Title") }

        related.findViewById<android.view.View>(R.id.add_buyers_agent).tap()
        host.idle()
        val sheet = (related as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.flatMap { f -> listOf(f) + f.childFragmentManager.fragments }
            .filterIsInstance<com.ralmetia.loans.client.dialogs.UnrelateContactBottomSheet>().first()
        // As the system re-makes the sheet for a turned screen (from its class and arguments alone), it is made, and with no
        // remove to run (the screen's callback is not among its arguments) it closes.
        assertTrue(host.remadeCloses(sheet.parentFragmentManager, sheet))
        val remove = sheet.requireView().findViewById<android.view.View>(R.id.remove_agent)
        assertTrue(host.screen(remove), host.screen(remove).endsWith("] Remove buyers agent\n"))
        assertTrue(host.screen(sheet.requireView()).contains("Cancel"))
        remove.tap()
        host.waitFor { host.data { purchase.buyersAgentGuid == null } }
        host.waitFor { host.screen(related.window.decorView).contains("Add buyers agent") }
    }

    @Test
    fun appraisalsListTheLoansAppraisalEvents() {
        host.signIn(StubData.LO_EMAIL)
        val a = Robolectric.buildActivity(AppraisalsActivity::class.java, loanIntent()).setup().get()
        val list = a.findViewById<android.widget.ExpandableListView>(R.id.appraisal_event_list)
        host.waitFor { list.expandableListAdapter.groupCount > 0 }
        val adapter = list.expandableListAdapter
        assertEquals(1, adapter.groupCount)
        assertEquals(listOf("Appraisal report received", "Value confirmed", "Inspection completed", "Inspection scheduled", "Appraisal ordered"),
            (0 until adapter.getChildrenCount(0)).map { (adapter.getChild(0, it) as com.ralmetia.loans.client.model.AppraisalHistoryEvent).statusDescription })
        assertTrue(host.screen(a.window.decorView).contains("Appraisal 1"))
    }
}
