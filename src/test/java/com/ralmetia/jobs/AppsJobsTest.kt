package com.ralmetia.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.AppHost
import com.ralmetia.R
import com.ralmetia.credit.CreditReport
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditOrderChickenOut
import com.ralmetia.credit.controllers.CreditOrderProgressActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.contacts.controllers.SocialLinkActivity
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.LoanAppDetailsActivity
import com.ralmetia.loans.client.activities.LoanAppHistoryActivity
import com.ralmetia.loans.client.activities.LetterGenerationMainActivity
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.Short1003GatewayActivity
import com.ralmetia.loans.client.activities.Short1003MainActivity
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.activities.VOAAccountDetailsActivity
import com.ralmetia.loans.client.activities.VOARefreshErrorPage
import com.ralmetia.loans.client.activities.VOARequestFormActivity
import com.ralmetia.loans.client.activities.VOAViewerActivity
import com.ralmetia.loans.client.fragments.LoanStatusFragment
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.model.VOARefreshPair
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.checkTappable
import com.ralmetia.forms.views.DatePickerSheet
import com.ralmetia.tap
import com.ralmetia.tapItem
import com.ralmetia.topInWindow
import com.ralmetia.underwriting.views.AUSActivity
import com.ralmetia.underwriting.views.AUSFindingsActivity
import java.io.File
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubData
import stubs.server.StubRest

/**
 * Loan applications, letters, VOA, credit, pricing and AUS, each opened
 * with the intent that the app's own caller builds, after signing in through the launcher.
 */
@RunWith(RobolectricTestRunner::class)
class AppsJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { host.idle(1500) }

    private fun edits(v: View): List<EditText> = when {
        !v.isShown -> emptyList()
        v is EditText -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { edits(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun positive() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()

    private fun started(a: Activity): List<Intent> = generateSequence { shadowOf(a).nextStartedActivity }.toList()

    /** What a finger on the shown words [text] under [root] taps. */
    private fun shown(root: View, text: String): View = host.clickableText(root) { it.isShown && it.text.toString() == text }

    /** Taps a form's Next, or on its last page Finish, by its words. */
    private fun next(form: Activity) = host.clickableText(form.window.decorView) { it.isShown && it.text.toString() in listOf("Next", "Finish") }.tap()

    /** The words of control [v], which must show with a size a finger can hit. */
    private fun wordsOf(v: View): String = v.checkTappable().let { (v as android.widget.TextView).text.toString() }

    @Test
    fun shortApplicationResumesAtItsPhaseChecksTheAnswerAutosavesAndSubmits() {
        host.signIn(StubData.BORROWER_EMAIL)
        val app = host.data { loanApps.first() }
        // As the gateway's button builds it (LoanStatusFragment.bindToLoanApp).
        val form = open(Short1003MainActivity::class.java, Intent().putExtra("phase_number", 2).putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, app.guid)))
        host.waitFor { host.screen(form.window.decorView).contains("Loan amount") }
        val next = form.findViewById<android.widget.TextView>(R.id.btn_next)
        assertEquals("Next", next.text.toString())
        next.tap(); host.idle()
        assertTrue(host.screen(form.window.decorView).contains("Required"))
        edits(form.window.decorView).single().setText("350000")
        next(form); host.waitFor { host.screen(form.window.decorView).contains("350000") && host.data { app.values["loan_amount"] != null } }
        assertEquals(350000.0, StubRest.num(host.data { app.values["loan_amount"] })!!, 0.0)
        next(form); host.idle()
        // The borrower confirms sending the phase to the loan officer.
        val confirm = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        assertEquals("Send the application", confirm.title.toString())
        assertEquals("These answers will be sent with the application for review.", confirm.message.toString())
        positive(); host.waitFor { host.data { app.phasesComplete == 3 } }
        host.waitFor { form.isFinishing }
        assertTrue(host.server.requestLog.any { it.startsWith("POST /app_api/v1/submit_loan_app") })
        // A phase remains (the borrower's applications have phases): the gateway opens at the next one, and its button continues there.
        val gateway = open(Short1003GatewayActivity::class.java, started(form).single { it.component?.className == Short1003GatewayActivity::class.java.name })
        host.waitFor { gateway.findViewById<View>(R.id.start_loan_app_btn)?.hasOnClickListeners() == true }
        assertEquals(gateway.getString(R.string.custom_continue_loan_app_screen_button), gateway.findViewById<android.widget.TextView>(R.id.start_loan_app_btn).text.toString())
        gateway.findViewById<View>(R.id.start_loan_app_btn).tap()
        assertEquals(3, started(gateway).single { it.component?.className == Short1003MainActivity::class.java.name }.getIntExtra("phase_number", 0))
    }

    /** A link that names a field and its value (set_key and set_value) opens the form with that value in it: pricing's search form shows it, and an application sends it with its page. */
    @Test
    fun aLinksValueGoesIntoTheFormThatItOpens() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first().apply { amount = 0.0 } }
        val ob = open(OBActivity::class.java, Intent().setData(android.net.Uri.parse("https://app.example/pricing?set_key=loanAmount&set_value=350000"))
            .putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)).putExtra("RATE_LOCK_BORROWER_NAME", "Bailey Borrower"))
        host.waitFor { settle(); edits(ob.window.decorView).any { it.hint == "Loan amount" } }
        assertEquals("350,000.00", edits(ob.window.decorView).single { it.hint == "Loan amount" }.text.toString())
        val app = host.data { loanApps.first() }
        val form = open(Short1003MainActivity::class.java, Intent().setData(android.net.Uri.parse("https://app.example/apply?set_key=employer&set_value=Acme"))
            .putExtra("phase_number", 2).putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, app.guid)))
        host.waitFor { host.screen(form.window.decorView).contains("Loan amount") }
        edits(form.window.decorView).single().setText("350000")
        next(form); host.waitFor { host.data { app.values["loan_amount"] != null } }
        assertEquals("Acme", host.data { app.values["employer"] })
    }

    /** A new application's two-page section ends on its review, in the pager's place: Finish stays on screen under it and a finger's tap sends the section. */
    @Test
    fun shortApplicationsReviewOfATwoPageSectionKeepsFinishOnScreen() {
        host.signIn(StubData.BORROWER_EMAIL)
        val app = host.data { loanApps.first().apply { phasesComplete = 0; values += mapOf("email" to StubData.BORROWER_EMAIL, "phone" to "8015550111") } }
        val form = open(Short1003MainActivity::class.java, Intent().putExtra("phase_number", 0).putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, app.guid)))
        host.waitFor { host.screen(form.window.decorView).contains("Your name") }
        next(form); host.idle()
        assertTrue(shownPage(form).contains("How we reach you"))
        next(form); host.waitFor { form.findViewById<View>(R.id.final_review_page).isShown }
        host.idle()
        val review = form.findViewById<View>(R.id.final_review_page)
        assertTrue(host.screen(review), host.screen(review).contains("Bailey"))
        val finish = form.findViewById<android.widget.TextView>(R.id.btn_finish)
        assertEquals("Finish", wordsOf(finish))
        assertTrue(finish.topInWindow() + finish.height <= form.window.decorView.height)
        finish.tap(); host.idle()
        positive(); host.waitFor { host.data { app.phasesComplete == 1 } }
    }

    /** The page that [form] shows (its pager keeps the pages beside it too). */
    private fun shownPage(form: com.ralmetia.forms.controllers.FormActivity): String = host.screen(form.supportFragmentManager.fragments
        .filterIsInstance<com.ralmetia.forms.controllers.FormPageFragment>().single { it.pageIndex == form.getFormViewModel().page }.requireView())

    @Test
    fun shortApplicationSavesTheChosenPurposeAndGoesOnToItsPage() {
        host.signIn(StubData.BORROWER_EMAIL)
        val app = host.data { loanApps.first() }
        // As the gateway's button builds it, for the phase that asks for the loan's purpose.
        val form = open(Short1003MainActivity::class.java, Intent().putExtra("phase_number", 1).putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, app.guid)))
        host.waitFor { host.screen(form.window.decorView).contains("Loan purpose") }
        // A dropdown with no "other" choice has no box for one.
        assertTrue(host.views(form.window.decorView).none { it.id == R.id.other_text_layout && it.isShown })
        val purpose = form.window.decorView.findViewById<android.widget.Spinner>(R.id.form_spinner)
        val state = edits(form.window.decorView).single { it.text.toString() == "UT" }
        fun answer(choice: String, st: String) {
            purpose.setSelection((0 until purpose.count).single { (purpose.getItemAtPosition(it) as com.ralmetia.customform.FormOption).label == choice })
            state.setText(st)
            next(form); host.idle()
        }
        answer("Refinance", "")
        assertTrue(shownPage(form).contains("Required"))
        answer("Refinance", "CO")
        host.waitFor { host.data { app.values["loan_purpose"] == "Refinance" } }
        assertTrue(shownPage(form).contains("Home value"))
        assertEquals("CO", host.data { app.values["property_state"] })
        // The Back under the form's buttons goes back a page.
        form.findViewById<View>(R.id.back_button).tap(); host.idle()
        answer("Purchase", "CO")
        host.waitFor { host.data { app.values["loan_purpose"] == "Purchase" } }
        assertTrue(shownPage(form).contains("Purchase price"))
        // So does the Back over the form.
        form.findViewById<View>(R.id.backBtn).tap(); host.idle()
        assertTrue(shownPage(form).contains("Loan purpose"))
        // The form's close mark leaves it.
        val exit = form.findViewById<View>(R.id.exit_btn_right)
        assertEquals("Close", exit.contentDescription)
        assertEquals((40 * form.resources.displayMetrics.density).toInt(), exit.width)
        exit.tap()
        assertTrue(form.isFinishing)
    }

    @Test
    fun gatewayContinuesTheApplicationAtItsPhase() {
        host.signIn(StubData.BORROWER_EMAIL)
        val app = host.data { loanApps.first() }
        // As Short1003MainActivity builds it when phases remain.
        val gateway = open(Short1003GatewayActivity::class.java, Intent().putExtra("LAYOUT_TYPE", LoanStatusFragment.LayoutType.BEGIN)
            .putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, app.guid)).putExtra("phase_number", host.data { app.phasesComplete }))
        host.waitFor { gateway.findViewById<View>(R.id.start_loan_app_btn)?.hasOnClickListeners() == true }
        started(gateway)
        gateway.findViewById<View>(R.id.start_loan_app_btn).tap()
        val next = started(gateway).single { it.component?.className == Short1003MainActivity::class.java.name }
        assertEquals(2, next.getIntExtra("phase_number", 0))
        assertEquals(app.guid, next.getParcelableExtra<LoanId>("abstract_loan_id")!!.guid)
        // As the web calculator's open1003 builds it: the application in progress gets the continue copy, and proceeding only closes the gateway.
        val calc = open(Short1003GatewayActivity::class.java, Intent().putExtra("LAYOUT_TYPE", LoanStatusFragment.LayoutType.BEGIN).putExtra("FROM_WEB_CALC", true))
        host.waitFor { calc.findViewById<android.widget.TextView>(R.id.start_loan_app_btn).text.isNotEmpty() }
        assertEquals(calc.getString(R.string.custom_continue_loan_app_screen_button), calc.findViewById<android.widget.TextView>(R.id.start_loan_app_btn).text.toString())
        assertEquals(calc.getString(R.string.custom_continue_loan_app_screen_title), calc.findViewById<android.widget.TextView>(R.id.themed_title).text.toString())
        started(calc)
        val proceed = calc.findViewById<View>(R.id.proceedButton)
        assertEquals("Continue", proceed.contentDescription)
        assertEquals((40 * calc.resources.displayMetrics.density).toInt(), proceed.width)
        proceed.tap()
        assertTrue(calc.isFinishing && started(calc).isEmpty())
    }

    /** The clickable row that shows [text] (a home card's line). */
    private fun row(a: Activity, text: String): View = host.clickableText(a.window.decorView) { it.text.toString() == text }

    @Test
    fun voaLinkOnTheBorrowersHomeFetchesTheOneTimeLinkAndOpensIt() {
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home()
        host.waitFor { host.screen(home.window.decorView).contains("Link your bank accounts") }
        started(home)
        row(home, "Link your bank accounts").tap()
        val bouncer = open(VOABouncerActivity::class.java, started(home).single { it.component?.className == VOABouncerActivity::class.java.name })
        host.waitFor { bouncer.isFinishing }
        val link = started(bouncer).single { it.component?.className == SocialLinkActivity::class.java.name }.getStringExtra("link")!!
        val me = host.data { users.single { it.email == StubData.BORROWER_EMAIL } }
        assertTrue(link, link.contains("user=${me.guid}&page=123&package=com.ralmetia.loans.client.s__54020"))
    }

    /** Runs the main looper's delayed work too (the pricing screens move on after their progress animation). */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); host.idle(300) }

    /** A finger's tap on the row that reads [words] in the list of [popup] (a menu's or a picker's shown window). */
    private fun tapIn(popup: View, words: String) {
        host.views(popup).filterIsInstance<ListView>().single().run { tapItem(getPositionForView(host.views(popup).first { it is android.widget.TextView && it.text.toString() == words })) }
        settle()
    }

    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun pricingQuotesTheLoansScenarioListsIneligibleProductsAndAProductsFees() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first() }
        // As LoanBottomSheet.startPricingActivity builds it for a loan with no rate lock.
        val ob = open(OBActivity::class.java, Intent().putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)).putExtra("RATE_LOCK_BORROWER_NAME", "Bailey Borrower"))
        host.waitFor { ob.quoteLiveData.value != null }
        settle()
        val list = ob.findViewById<RecyclerView>(R.id.product_list)
        // The quote's columns as shown: its headings' words (found anew, as back makes the view again), and each rate row's rate and third value.
        fun headings() = listOf(R.id.ob_field_spinner1, R.id.ob_field_spinner2, R.id.ob_field_spinner3).map { ob.findViewById<android.widget.Spinner>(it) }
        fun words(heading: View) = host.screen(heading).substringAfter("] ").trim()
        fun columns() = headings().map { words(it) } to
            rows(ob.findViewById(R.id.product_list)).map { r -> listOf(R.id.ob_field1, R.id.ob_field3).map { r.findViewById<android.widget.TextView>(it)?.text?.toString() } }.filter { it[0] != null }
        // Three headings side by side above the list name its columns, the quote's first three fields.
        val headings = headings()
        assertEquals(listOf("RATE", "PRICE", "P&I"), headings.map { words(it) })
        assertTrue(headings.zipWithNext().all { (a, b) -> a.topInWindow() == b.topInWindow() && a.right <= b.left } && headings[0].topInWindow() < list.topInWindow())
        // Each heading's words read on the white page (4.5:1 or more), the first's blue too.
        headings.forEach { assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(host.views(it).filterIsInstance<android.widget.TextView>().single().currentTextColor, android.graphics.Color.WHITE) >= 4.5) }
        val quote = rows(list).map { host.screen(it) }
        assertTrue(quote.toString(), quote.any { it.contains("Conventional 30 Year Fixed") } && quote.none { it.contains("Jumbo") })
        // 6.25% base, +0.125 for a 712 score, at 80% LTV: par is 6.375%, and its P&I is computed on the loan's amount.
        val mr = 6.375 / 1200
        assertTrue(quote.toString(), quote.any { it.contains("6.375%") && it.contains("$" + "%.2f".format(Locale.US, host.data { loan.amount } * mr / (1 - Math.pow(1 + mr, -360.0)))) })
        // The third heading, tapped, offers every field, and its APR turns each rate's third value into that rate's APR (the stand-in's: rate + 0.12).
        headings[2].tap(); settle()
        tapIn(android.view.WindowManagerGlobal.getInstance().windowViews.last { it.isShown }, "APR")
        val columns = columns()
        assertEquals(listOf("RATE", "PRICE", "APR"), columns.first)
        assertTrue(columns.second.isNotEmpty())
        columns.second.forEach { (rate, apr) -> assertEquals("%.3f%%".format(Locale.US, rate!!.removeSuffix("%").toDouble() + 0.12), apr) }
        rows(list).first().tap(); host.idle()
        rows(list)[1].tap(); settle()
        assertTrue(host.screen(ob.window.decorView).contains("$" + "%,.2f".format(Locale.US, host.data { loan.amount } * 0.01)))
        // The rate's details scroll as a whole, down to its last note, which then stands within the window.
        val details = host.views(ob.window.decorView).filterIsInstance<androidx.core.widget.NestedScrollView>().single()
        details.scrollTo(0, details.getChildAt(0).height); settle()
        val note = host.views(details).single { it is android.widget.TextView && it.text.toString() == "Priced for a 30-day lock" }
        assertTrue(note.isShown && note.height > 0 && note.topInWindow() + note.height <= details.topInWindow() + details.height)
        // Back by the bar's up arrow, the quote reads as it was left: APR still in the third column.
        host.views(ob.findViewById(R.id.toolbar)).single { it.contentDescription == "Navigate up" }.tap(); settle()
        assertEquals(columns, columns())
        rows(ob.findViewById(R.id.product_list)).last().tap(); settle()
        assertTrue(host.screen(ob.window.decorView).contains("Loan amount within the conforming limit"))
    }

    @Test
    fun pricingQuotesALoanAboveEightyPercentAtTheValueTheLoanHolds() {
        host.signIn(StubData.LO_EMAIL)
        // 1001002 owes $210,000 on a $220,000 home (95.45%): the 15-year product (to 95%) is out, the 30-year takes the LTV adjustment.
        val loan = host.data { loans.single { it.loanNumber == "1001002" } }
        // As LoanBottomSheet.startPricingActivity builds it (the pipeline lists active loans only).
        val ob = open(OBActivity::class.java, Intent().putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)).putExtra("RATE_LOCK_BORROWER_NAME", "Bailey Borrower"))
        host.waitFor { ob.quoteLiveData.value != null }
        settle()
        val quote = rows(ob.findViewById(R.id.product_list)).map { host.screen(it) }
        val conv30 = quote.indexOfFirst { it.contains("Conventional 30 Year Fixed") }
        assertTrue(quote.toString(), conv30 >= 0 && quote.none { it.contains("15 Year") })
        // 6.25% base, +0.125 for a 712 score, +0.125 above 80% LTV, +0.125 for a refinance: par (its middle rate of five shown) is 6.625%.
        assertTrue(quote.toString(), quote[conv30 + 3].contains("6.625%"))
        // FHA's par (6.0% base + 0.375): its first tap selects the product, the second opens the rate, whose details show its five fees, the four fields and each of its three adjustments.
        repeat(2) { rows(ob.findViewById(R.id.product_list)).let { r -> r.drop(r.indexOfFirst { host.screen(it).contains("FHA 30 Year Fixed") }) }.first { host.screen(it).contains("6.375%") }.tap(); settle() }
        val details = host.screen(ob.window.decorView)
        assertTrue(details, listOf("FHA UPFRONT MORTGAGE INSURANCE", "RATE", "PRICE", "P&I", "APR", "CREDIT SCORE 700-739", "LTV ABOVE 80%", "REFINANCE").all { details.contains("] $it\n") })
        ob.onBackPressed(); settle()
        rows(ob.findViewById(R.id.product_list)).last().tap(); settle()
        assertTrue(host.screen(ob.window.decorView).contains("LTV above 95%"))
    }

    @Test
    fun pricingALoanWithNoAmountAsksForItAndQuotesTheTypedAmount() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first().apply { amount = 0.0 } }
        val ob = open(OBActivity::class.java, Intent().putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)).putExtra("RATE_LOCK_BORROWER_NAME", "Bailey Borrower"))
        host.waitFor { settle(); edits(ob.window.decorView).any { it.hint == "Loan amount" } }
        assertTrue(host.screen(ob.window.decorView).contains("Loan scenario"))
        // The form's toolbar action (ob_extra_info_menu) reads its words and starts the scenario again from the loan's pricing form.
        val bar = ob.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val again = bar.menu.findItem(R.id.scenario_only_button).actionView as android.widget.TextView
        assertEquals("Edit loan details", again.text.toString())
        // The bar has the app's bar colour, on which its title and the action's words read (4.5:1 or more).
        val barColour = (bar.background as android.graphics.drawable.ColorDrawable).color
        assertEquals(ob.getColor(R.color.theme_color), barColour)
        val title = host.views(bar).filterIsInstance<android.widget.TextView>().single { it.text.toString() == bar.title.toString() }
        listOf(title, again).forEach { assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(it.currentTextColor, barColour) >= 4.5) }
        fun forms() = host.server.requestLog.count { it.startsWith("GET /integrations/v2/ob/new_pricing_form") }
        val asked = forms()
        again.tap(); settle()
        host.waitFor { settle(); forms() > asked && edits(ob.window.decorView).any { it.hint == "Loan amount" } }
        // Out of range, the typed amount is refused with the server's words.
        fun search(amount: String) {
            edits(ob.window.decorView).single { it.hint == "Loan amount" }.setText(amount)
            shown(ob.window.decorView, "Finish").tap(); settle()
        }
        search("0")
        assertTrue(ShadowDialog.getLatestDialog().let { it.isShowing && host.screen(it.window!!.decorView).contains("loanAmount must be above 0") })
        ShadowDialog.getLatestDialog().dismiss()
        search("400000")
        host.waitFor { ob.quoteLiveData.value != null }
        settle()
        // 6.375% at par on the typed $400,000 (75% of the value).
        val mr = 6.375 / 1200
        assertTrue(rows(ob.findViewById(R.id.product_list)).map { host.screen(it) }.any { it.contains("6.375%") && it.contains("$" + "%.2f".format(Locale.US, 400000 * mr / (1 - Math.pow(1 + mr, -360.0)))) })
        // The bar's overflow menu reads dark on its light popup (4.5:1 or more), and its items are tapped by their words.
        fun menu(): View { bar.showOverflowMenu(); settle(); return android.view.WindowManagerGlobal.getInstance().windowViews.last { it.isShown } }
        fun tapMenu(words: String) = tapIn(menu(), words)
        val popup = menu()
        val paper = host.views(popup).firstNotNullOf { it.background as? android.graphics.drawable.GradientDrawable }.color!!.defaultColor
        val items = host.views(popup).filterIsInstance<android.widget.TextView>().filter { it.isShown && it.text.isNotEmpty() }.toList()
        assertEquals(listOf("Edit loan details", "Expand all", "Collapse all"), items.map { it.text.toString() })
        items.forEach { assertTrue(it.text.toString(), androidx.core.graphics.ColorUtils.calculateContrast(it.currentTextColor, paper) >= 4.5) }
        bar.dismissPopupMenus(); settle()
        // Each product first shows the rates near its par; "Expand all" shows the rest under a row whose words fold that product again.
        val products = ob.findViewById<RecyclerView>(R.id.product_list)
        fun rates() = rows(products).count { host.screen(it).contains("%") }
        val near = rates()
        tapMenu("Expand all")
        val all = rates()
        assertTrue("$near, $all", all > near)
        val fewer = shown(products, "Show fewer rates")
        assertTrue(fewer.height >= 48 * ob.resources.displayMetrics.density)
        fewer.tap(); settle()
        val folded = rates()
        assertTrue("$near, $folded, $all", folded in near + 1 until all)
        tapMenu("Collapse all")
        assertEquals(near, rates())
        assertFalse(host.screen(products).contains("Show fewer rates"))
    }

    @Test
    fun mortechPricingQuotesTheScenarioOfItsForm() {
        host.signIn(StubData.PARTNER_EMAIL)
        host.home()
        host.waitFor { com.ralmetia.core.data.SettingsStore(host.app).getStringOrDefault(com.ralmetia.core.data.PrefKey.PRICING_VENDOR) == "MORTECH" }
        // As the pricing actions build it (ActionUtils, ProfileCardsPanel).
        val ob = open(OBActivity::class.java, Intent(host.app, OBActivity::class.java))
        fun page() = ob.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.last() as com.ralmetia.forms.controllers.FormFragment
        host.waitFor { edits(ob.window.decorView).isNotEmpty() }
        // The form shows no Back, close mark or blank button over it, which nothing here wires.
        assertTrue(host.views(ob.window.decorView).none { it.id in listOf(R.id.backBtn, R.id.exit_btn_right, R.id.goBackButton) && it.isShown })
        // Sent without its amounts, the form asks for them and prices nothing.
        page().goToNextPage(); settle()
        assertTrue(host.screen(ob.window.decorView).contains("Required") && ob.quoteLiveData.value == null)
        val answers = mapOf("Loan amount" to "300000", "Appraised value" to "400000", "FICO score" to "765", "Property state" to "UT", "Property zip" to "84601", "Lock in days" to "30")
        edits(ob.window.decorView).forEach { e -> answers[e.hint?.toString()]?.let { e.setText(it) } }
        page().goToNextPage(); settle()
        host.waitFor { ob.quoteLiveData.value != null }
        settle()
        val quote = rows(ob.findViewById(R.id.product_list)).map { host.screen(it) }
        // 6.25% base, -0.125 for a 765 score, at 75% LTV: par is 6.125%, and its P&I is computed on the scenario's amount.
        val mr = 6.125 / 1200
        assertTrue(quote.toString(), quote.first().contains("Conventional 30 Year Fixed") && quote.none { it.contains("Jumbo") })
        assertTrue(quote.toString(), quote.any { it.contains("6.125%") && it.contains("$" + "%.2f".format(Locale.US, 300000 * mr / (1 - Math.pow(1 + mr, -360.0)))) })
    }

    @Test
    fun webApplicationOpensTheOfficersPageWithTheTokenAndRoutesASubmittedAppHome() {
        host.signIn(StubData.BORROWER_EMAIL)
        val lo = host.data { contact(contacts.single { it.email == StubData.BORROWER_EMAIL }.servicerGuid)!! }
        // As HomeActivity builds it for a multi-loan borrower.
        val multi = open(EmbeddedLoanAppActivity::class.java, Intent().putExtra("for_multi_loan_app", true))
        host.waitFor { shadowOf(multi.findViewById<WebView>(R.id.loanAppWebView)).lastLoadedUrl != null }
        val page = shadowOf(multi.findViewById<WebView>(R.id.loanAppWebView))
        // The toolbar tops the screen and the page takes most of what is under it (a web view here lays out 0 px: its size is what it is given).
        val toolbar = multi.findViewById<View>(R.id.toolbar)
        val pageView = multi.findViewById<WebView>(R.id.loanAppWebView)
        assertTrue(toolbar.isShown && toolbar.topInWindow() == (pageView.parent as View).topInWindow() && pageView.measuredHeight > (pageView.parent as View).height / 2)
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith("http://localhost:3000/loan_app/new?servicer=${lo.guid}&exitUrl=ralmetia://loan_app_exit&submitUrl=ralmetia://loan_app_submit"))
        assertTrue(page.lastAdditionalHttpHeaders["Authorization"]!!.startsWith("Token token=tok-"))
        // The exit mark stands on the toolbar, and its tap leaves the application as the toolbar's back does.
        val exit = multi.findViewById<View>(R.id.exitButton)
        assertEquals("Close", exit.contentDescription)
        assertTrue(exit.topInWindow() > toolbar.topInWindow() && exit.topInWindow() + exit.height < toolbar.topInWindow() + toolbar.height)
        exit.tap()
        assertTrue(multi.isFinishing)
        // As LoanStatusFragment builds it for an embedded application.
        val app = host.data { loanApps.first() }
        val web = open(EmbeddedLoanAppActivity::class.java, Intent().putExtra("phase_number", 2).putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, app.guid)))
        val view = web.findViewById<WebView>(R.id.loanAppWebView)
        host.waitFor { shadowOf(view).lastLoadedUrl != null }
        assertTrue(shadowOf(view).lastLoadedUrl.startsWith("http://localhost:3000/loan_app/${app.guid}?"))
        started(web)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "ralmetia://loan_app_submit")
        host.waitFor { web.isFinishing }
        val home = started(web).single { it.component?.className == NewMyLoanActivity::class.java.name }
        assertEquals(LoanStatusFragment.LayoutType.BEGIN, home.getSerializableExtra("LAYOUT_TYPE"))
        assertEquals(2, home.getIntExtra("phase_number", 0))
    }

    @Test
    fun voaOrderFormIsPrefilledFromTheBorrowersProfileAndNeedsTheSsn() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first() }
        // The loan sheet's order row reads its words and opens the order form for the loan.
        val (orderRow, toForm) = fromLoanSheet("$" + "%,.2f".format(Locale.US, host.data { loan.amount }), R.id.order_voa, VOARequestFormActivity::class.java)
        assertEquals("Order VOA", orderRow.text.toString())
        val form = open(VOARequestFormActivity::class.java, toForm)
        host.waitFor { form.formViewModel.form?.getString("first_name")?.isNotEmpty() == true }
        val borrower = host.data { contact(loan.borrowerGuid)!! }
        assertEquals(host.data { borrower.email }, form.formViewModel.form!!.getString("email"))
        assertTrue(host.screen(form.window.decorView).contains(host.data { borrower.firstName }))
        next(form); host.idle()
        next(form); host.idle()
        assertTrue(host.screen(form.window.decorView).contains("Required"))
        val answers = mapOf("SSN" to "123456789", "Street1" to "1 Main St", "City" to "Provo", "State" to "UT", "Zip" to "84601")
        // A finger on the date field (down, then up in place) opens the date picker sheet; OK writes the picked date.
        fun pickBirthDate(dob: EditText) {
            dob.checkTappable()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) dob.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0))
            host.idle(300)
            val picker = ShadowDialog.getLatestDialog() as DatePickerSheet
            picker.findViewById<DatePicker>(R.id.date_picker)!!.updateDate(1980, 0, 2)
            assertEquals("Cancel", wordsOf(picker.findViewById(R.id.cancel_button)!!))
            shown(picker.window!!.decorView, "OK").tap(); host.idle(300)
            assertEquals("01-02-1980", dob.text.toString())
        }
        val orders = host.data { voaOrders.size }
        for (page in 0..5) {
            if ((ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true) break
            edits(form.window.decorView).filter { it.text.isEmpty() }.forEach { e -> if (e.hint.toString() == "Date of birth (MM-dd-yyyy)") pickBirthDate(e) else answers[e.hint.toString()]?.let { e.setText(it) } }
            next(form); host.idle()
        }
        positive(); host.waitFor { form.isFinishing }
        val order = host.data { voaOrders.drop(orders).single() }
        assertEquals(loan.guid, order.loanGuid)
        assertEquals(host.data { listOf("invite:" + borrower.email) }, host.data { order.emails.toList() })
        // The order keeps the borrower as the form sent them.
        val sent = host.data { order.form!! }
        assertEquals(host.data { listOf(borrower.firstName, borrower.lastName, "123456789", "01-02-1980", "1 Main St", "Provo", "UT", "84601") },
            listOf("first_name", "last_name", "ssn", "dob", "street1", "city", "state", "zip").map { sent[it] })
    }

    @Test
    fun letterIsPrefilledFromTheLoanRefusesTooLargeALoanAndOpensThePdf() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first() }
        val letter = open(LetterGenerationMainActivity::class.java, Intent().putExtra("letter_type", "pre_approval").putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)))
        val form = letter.formViewModel.form!!
        assertEquals(StubData.BORROWER_EMAIL, form.getString("email"))
        assertEquals(host.data { loan.amount }, form.getDouble("loan_amount"), 0.0)
        next(letter); host.idle()
        val amount = edits(letter.window.decorView).single { it.text.toString() == "425,000.00" }
        amount.setText("600000")
        next(letter); host.idle(2000)
        assertTrue(started(letter).none { it.component?.className == PdfViewerActivity::class.java.name })
        assertEquals(1, host.server.requestLog.count { it.contains("letter_email_parameters") })
        amount.setText("400000")
        next(letter); host.waitFor { letter.isFinishing }
        val pdf = started(letter).single { it.component?.className == PdfViewerActivity::class.java.name }
        val text = File(pdf.getStringExtra("FILE_PATH_EXTRA")!!).readText(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF") && text.contains("$400,000"))
    }

    @Test
    fun creditOrderNeedsTheSsnThenOrdersAndReportsScoresFromTheAnswers() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first() }
        val id = LoanId(LoanSource.LOAN, loan.guid)
        val order = open(CreditOrderActivity::class.java, Intent().putExtra("abstract_loan_id", id))
        assertEquals("Bailey", order.formViewModel.form!!.getString("first_name"))
        fun step(words: String) = shown(order.window.decorView, words).tap().also { host.idle() }
        step("Next")
        assertTrue(host.screen(order.window.decorView).contains("Required"))
        val (ssn, dob) = edits(order.window.decorView).filter { it.text.isEmpty() }
        assertEquals(listOf("SSN", "Date of birth"), listOf(ssn, dob).map { it.hint.toString() })
        ssn.setText("123456789"); dob.setText("01/02/1980")
        step("Next")
        step("Finish")
        // The confirmation screen that the order starts: it reads Order credit and Cancel; Order credit hands RESULT_OK back.
        val confirm = shadowOf(order).nextStartedActivityForResult
        assertEquals(CreditOrderChickenOut::class.java.name, confirm.intent.component?.className)
        val chickenOut = open(CreditOrderChickenOut::class.java, confirm.intent)
        assertEquals("Cancel", wordsOf(chickenOut.findViewById(R.id.cancel_button)))
        shown(chickenOut.window.decorView, "Order credit").tap()
        assertTrue(chickenOut.isFinishing)
        shadowOf(order).receiveResult(confirm.intent, shadowOf(chickenOut).resultCode, shadowOf(chickenOut).resultIntent); host.idle()
        // The progress screen follows the flow that placed the order; left before the end, the order's end is notified.
        val screen = Robolectric.buildActivity(CreditOrderProgressActivity::class.java, started(order).last { it.component?.className == CreditOrderProgressActivity::class.java.name }).setup()
        val progress = screen.get()
        host.waitFor { progress.findViewById<android.widget.TextView>(R.id.credit_flow_progress_text).text.matches(Regex("[1-9][0-9]*%")) }
        assertEquals(progress.getString(R.string.order_in_progress), progress.findViewById<android.widget.TextView>(R.id.credit_flow_title).text.toString())
        progress.findViewById<View>(R.id.credit_flow_notify_later).tap()
        assertTrue(progress.isFinishing)
        screen.pause().stop().destroy()
        val notices = shadowOf(host.app.getSystemService(android.app.NotificationManager::class.java))
        host.waitFor { notices.allNotifications.isNotEmpty() }
        val report = host.data { creditReports.last() }
        val base = 580 + (6789 * 37 + "borrower".sumOf { it.code }) % 240
        assertEquals(listOf(base, base - 7, base + 6), host.data { report.scores.toList() })
        val notice = notices.allNotifications.single()
        assertEquals(host.app.getString(R.string.credit_order_notification_title), notice.extras.getString(android.app.Notification.EXTRA_TITLE))
        val reports = open(CreditReportsActivity::class.java, shadowOf(notice.contentIntent).savedIntent)
        host.waitFor { host.screen(reports.window.decorView).contains("$base") }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun creditReportsListTheLoansScoresAndOpenOneInTheViewerOnceAPasscodeIsSet() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first() }
        // The loan sheet's credit row opens the loan's reports (ordering allowed).
        val reports = open(CreditReportsActivity::class.java, fromLoanSheet("$" + "%,.2f".format(Locale.US, host.data { loan.amount }), R.id.view_credit_action, CreditReportsActivity::class.java).second)
        host.waitFor { host.screen(reports.window.decorView).contains("718") }
        val list = reports.findViewById<ListView>(R.id.credit_report_list)
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? CreditReport)?.guid == host.data { creditReports.first().guid } }
        list.tapItem(row); host.idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(started(reports).none { it.component?.className == PdfViewerActivity::class.java.name })
        // With a passcode set (in settings: set, then confirm), the report opens in the viewer.
        val settings = open(com.ralmetia.auth.controllers.AppSettingsActivity::class.java, Intent(host.app, com.ralmetia.auth.controllers.AppSettingsActivity::class.java).putExtra("fragmentNumber", 0))
        settings.findViewById<android.widget.CheckedTextView>(R.id.passcodeCheckbox).tap()
        val setup = host.follow(settings) as com.ralmetia.auth.controllers.PasscodeActivity
        repeat(2) {
            for (c in "1234") setup.findViewById<View>(R.id.passcode_entry_pad).findViewById<android.widget.TextView>(setup.resources.getIdentifier("passcode_$c", "id", setup.packageName)).tap()
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        }
        assertTrue(setup.passcodeStore.hasPassCode())
        list.tapItem(row); host.idle()
        val viewer = open(PdfViewerActivity::class.java, started(reports).single { it.component?.className == PdfViewerActivity::class.java.name })
        host.waitFor { (viewer.findViewById<android.widget.ImageView>(R.id.pdf_image_view)?.drawable?.intrinsicWidth ?: 0) > 1 }
        // The report's portrait page shows upright: taller than it is wide.
        viewer.findViewById<android.widget.ImageView>(R.id.pdf_image_view).drawable.let { assertTrue("${it.intrinsicWidth}x${it.intrinsicHeight}", it.intrinsicHeight > it.intrinsicWidth) }
        val guid = host.data { creditReports.first().guid }
        assertTrue(host.server.requestLog.any { it.startsWith("GET /files/credit_report/$guid.pdf -> 200") })
        // The list ends with its order row, which opens the order form for the loan.
        val orderNew = list.findViewById<View>(R.id.credit_report_order_button)
        assertEquals("Order credit report", wordsOf(orderNew))
        orderNew.tap()
        assertEquals(loan.guid, started(reports).single { it.component?.className == CreditOrderActivity::class.java.name }.getParcelableExtra<LoanId>("abstract_loan_id")!!.guid)
    }

    /** As LoanBottomSheet builds it for a loan whose VOA report waits for the officer's review. */
    private fun voaReview(): Pair<VOAViewerActivity, RecyclerView> {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { this.loan(voaOrders.first().loanGuid)!! }
        val viewer = open(VOAViewerActivity::class.java, Intent().putExtra("ALLOW_VOA_REVIEW", true)
            .putExtra("VOA_REFRESH_PAIR", VOARefreshPair(loanId = LoanId(LoanSource.LOAN, loan.guid, loan.id.toString()))))
        val list = viewer.findViewById<RecyclerView>(R.id.voa_to_review_accounts)
        host.waitFor { list.adapter?.itemCount == 3 }
        return viewer to list
    }

    @Test
    fun voaReviewListsTheReportsAccountsOpensOneAndApprovesTheReport() {
        val (viewer, list) = voaReview()
        val order = host.data { voaOrders.first() }
        val shown = rows(list).map { host.screen(it) }
        assertTrue(shown.toString(), shown[0].contains("Everyday Checking") && shown[0].contains("$8,421.55") && shown[1].contains("$40,250.00"))
        // The second account, at the first one's institution, stands under that header with none of its own.
        assertTrue(rows(list)[0].findViewById<View>(R.id.institution_name).isShown && !rows(list)[1].findViewById<View>(R.id.institution_name).isShown)
        rows(list)[0].findViewById<View>(R.id.account_layout).tap()
        val details = started(viewer).single { it.component?.className == VOAAccountDetailsActivity::class.java.name }
        assertEquals("acct-1", (details.getSerializableExtra("ACCOUNT") as com.ralmetia.loans.client.model.VOAAccount).id)
        viewer.findViewById<View>(R.id.voa_submit_button).tap(); host.idle()
        positive(); host.waitFor { viewer.isFinishing }
        assertTrue(host.data { order.approved })
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)
        // Approved, the report opens from the loan sheet's View row, where the officer refreshes it.
        val report = open(VOAViewerActivity::class.java, fromLoanSheet("$425,000.00", R.id.view_voa_orders, VOAViewerActivity::class.java).second)
        val refresh = report.findViewById<android.widget.Button>(R.id.voa_refresh_button)
        host.waitFor { refresh.isShown && refresh.isEnabled }
        assertEquals("Refresh report", wordsOf(refresh))
        refresh.tap(); host.idle()
        val asked = report.supportFragmentManager.findFragmentByTag("CONFIRMATION_DIALOG")!!
        // The report, fetched again, stays open with its refresh now turned off.
        positive(); host.waitFor { !refresh.isEnabled }
        assertFalse(report.isFinishing)
        assertEquals("Report refresh requested", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(host.data { order.reportRefreshedAt != null })
        // Re-made by the system for a turned screen (from its class and arguments alone), the question has lost what its confirm does, and closes.
        assertTrue(host.remadeCloses(report.supportFragmentManager, asked))
    }

    @Test
    fun voaReviewRefinesTheReportToTheCheckedAccountsOnceEach() {
        val (viewer, list) = voaReview()
        val order = host.data { voaOrders.first() }
        fun box(row: Int) = rows(list)[row].findViewById<android.widget.CheckBox>(R.id.voa_account_checkbox)
        assertTrue(box(0).isChecked && box(1).isChecked)
        box(0).tap(); box(1).tap(); host.idle()
        box(1).tap(); host.idle()
        val refine = viewer.findViewById<android.widget.Button>(R.id.voa_refine_button)
        assertEquals("Refine report", refine.text.toString())
        refine.tap(); host.idle()
        positive(); host.waitFor { viewer.isFinishing }
        assertEquals(listOf("acct-3", "acct-2"), host.data { order.selectedAccounts })
    }

    @Test
    fun voaAccountThatNeedsTheBorrowerExplainsTheErrorAndSendsTheFixLink() {
        val (viewer, list) = voaReview()
        val order = host.data { voaOrders.first() }
        rows(list)[2].findViewById<View>(R.id.account_layout).tap()
        val page = open(VOARefreshErrorPage::class.java, started(viewer).single { it.component?.className == VOARefreshErrorPage::class.java.name })
        assertTrue(host.screen(page.window.decorView).contains(page.getString(R.string.voa_error_header_user_action)))
        assertEquals("Add a message", wordsOf(page.findViewById(R.id.voa_error_add_message)))
        // The note's dialog, re-made for a turned screen, has no one to send the note, and closes; the first is cancelled.
        page.findViewById<View>(R.id.voa_error_add_message).tap(); host.idle()
        assertTrue(host.remadeCloses(page.supportFragmentManager, page.supportFragmentManager.findFragmentByTag("VOARefreshError")!!))
        ((page.supportFragmentManager.findFragmentByTag("VOARefreshError") as androidx.fragment.app.DialogFragment).dialog as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).tap(); host.idle()
        shown(page.window.decorView, "Send link").tap()
        host.waitFor { host.data { order.emails.isNotEmpty() } }
        assertEquals(listOf("fix_link:"), host.data { order.emails.toList() })
        assertFalse(host.data { order.approved })
    }

    @Test
    fun officerReviewsAnApplicationsAnswersAndItsHistory() {
        host.signIn(StubData.LO_EMAIL)
        val app = host.data { loanApps.first() }
        // As LoanAppBottomSheet builds them (view, history).
        val id = LoanId(LoanSource.LOAN_APP, app.guid)
        val details = open(LoanAppDetailsActivity::class.java, Intent().putExtra("abstract_loan_id", id))
        val review = details.findViewById<RecyclerView>(R.id.review_list)
        host.waitFor { (review.adapter?.itemCount ?: 0) > 0 }
        assertTrue(host.screen(details.window.decorView).contains("2 of 4 sections complete"))
        // Its status line names the section the applicant is on, the third.
        assertEquals("Loan amount", details.findViewById<android.widget.TextView>(R.id.line_title).text.toString())
        // Each section is headed by its own name: the second, which asks the loan's purpose, by "Your loan".
        assertEquals(listOf("Your name", "Your loan", "Loan amount", "Income"), rows(review).mapNotNull { it.findViewById<android.widget.TextView>(R.id.phase_label)?.text?.toString() })
        val answers = rows(review).map { host.screen(it) }
        assertTrue(answers.toString(), answers.any { it.contains("First name") && it.contains("Bailey") } && answers.any { it.contains("Loan purpose") && it.contains("Purchase") })
        val history = open(LoanAppHistoryActivity::class.java, Intent().putExtra("abstract_loan_id", id))
        val list = history.findViewById<RecyclerView>(R.id.history_list)
        host.waitFor { list.adapter?.itemCount == 3 }
        assertEquals(listOf("Application started", "Section 1 of 4 completed", "Section 2 of 4 completed"), rows(list).map { it.findViewById<android.widget.TextView>(R.id.label).text.toString() })
    }

    /** From Loan application details: its options' "Request borrower revision" returns the submitted application; the toast shows, and the status line reads Returned with the new count, without a pull. */
    @Test
    fun officerReturnsASubmittedApplicationFromItsDetails() {
        val app = host.data { loanApps.first().apply { submitted = true; phasesComplete = totalPhases } }
        host.signIn(StubData.LO_EMAIL)
        val details = open(LoanAppDetailsActivity::class.java, Intent().putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, app.guid)))
        host.waitFor { host.screen(details.window.decorView).contains("4 of 4 sections complete") }
        details.findViewById<View>(R.id.options_btn).tap()
        host.idle()
        val items = shadowOf(host.app).latestPopupWindow.contentView as android.widget.ListView
        items.tapItem((0 until items.count).single { (items.getItemAtPosition(it) as android.view.MenuItem).title == "Request borrower revision" })
        host.waitFor { (details.supportFragmentManager.findFragmentByTag("ReturnLoanAppDialog") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true }
        val ask = (details.supportFragmentManager.findFragmentByTag("ReturnLoanAppDialog") as androidx.fragment.app.DialogFragment).dialog as android.app.AlertDialog
        host.waitFor { host.screen(ask.window!!.decorView).contains("Income") }
        edits(ask.window!!.decorView).single().setText("Please add your second employer.")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        host.waitFor { host.data { app.rejected } }
        host.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Loan application returned to the borrower" }
        host.waitFor { details.findViewById<android.widget.TextView>(R.id.line_title).text.toString() == "Returned" }
        assertTrue(host.screen(details.window.decorView).contains("${host.data { app.phasesComplete }} of 4 sections complete"))
    }

    @Test
    fun dynamicLettersOpenTheLoansPageWithTheTokenAndShareALetterAsAPdf() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first() }
        // As LoanBottomSheet builds it for a loan that has dynamic letters.
        val letters = open(DynamicLetterWebViewActivity::class.java, Intent().putExtra("route", "http://localhost:3000/letters/loan/" + loan.guid))
        val web = shadowOf(host.app.dynamicLetterWebView)
        assertEquals("http://localhost:3000/letters/loan/${loan.guid}?fromMobile=true", web.lastLoadedUrl)
        assertTrue(web.lastAdditionalHttpHeaders["Authorization"]!!.startsWith("Token token=tok-"))
        // What the page's share button hands the bridge.
        val bridge = web.getJavascriptInterface("webkit")
        bridge.javaClass.getMethod("shareDocumentUrl", String::class.java).invoke(bridge, "{\"name\":\"Letter\",\"url\":\"/letters/loan/${loan.guid}/0.pdf\"}")
        val all = mutableListOf<Intent>()
        host.waitFor { all += started(letters); all.any { it.action == Intent.ACTION_CHOOSER } }
        val chooser = all.first { it.action == Intent.ACTION_CHOOSER }
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        assertEquals("com.ralmetia.loans.client.sn_file_provider.s__54020", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertTrue(host.server.requestLog.any { it.startsWith("GET /letters/loan/${loan.guid}/0.pdf -> 200") })
    }

    @Test
    fun rateLockAsksTheComplianceQuestionsThenLocksTheChosenRateOnTheLoan() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.single { it.rateLockExpiresAt == null } }
        val amount = "$" + "%,.2f".format(Locale.US, host.data { loan.amount })
        // As LoanBottomSheet.startPricingActivity builds it for a loan with no rate lock.
        val ob = open(OBActivity::class.java, Intent().putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid, loan.id.toString()))
            .putExtra("RATE_LOCK_BORROWER_NAME", "Bailey Borrower").putExtra("force_new", true))
        host.waitFor { ob.quoteLiveData.value != null }
        settle()
        val list = ob.findViewById<RecyclerView>(R.id.product_list)
        rows(list).first().tap(); host.idle()
        rows(list)[1].tap(); settle()
        fun page() = ob.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.last()
        assertTrue(ob.canLockRate)
        // The scenario's lock button (ob_lock_menu) asks for pricing: the compliance questions come first, under the page's title.
        val lock = ob.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.lock_rate_button).actionView as android.widget.TextView
        assertEquals("Lock rate", lock.text.toString())
        lock.tap(); settle()
        val questions = page() as com.ralmetia.pricing.controllers.OBComplianceQuestionsFragment
        val title = host.views(questions.requireView()).filterIsInstance<android.widget.TextView>().single { it.text.toString() == "Compliance questions" }
        val asked = host.views(questions.requireView()).filterIsInstance<androidx.appcompat.widget.SwitchCompat>().toList()
        assertEquals(listOf("First time home buyer (No)", "Owner occupied (No)"), asked.map { it.hint.toString() })
        assertTrue(asked.all { it.width == title.width && it.topInWindow() >= title.topInWindow() + title.height })
        questions.goToNextPage(); settle()
        assertTrue(host.screen(page().requireView()).contains("Lock the rate for Bailey Borrower?"))
        assertEquals("Cancel", wordsOf(page().requireView().findViewById(R.id.request_lock_cancel_button)))
        shown(page().requireView(), "Lock rate").tap(); settle()
        host.waitFor { host.data { loan.obRateInfo != null } }
        settle()
        assertTrue(host.screen(page().requireView()).contains("30 days"))
        // The first product's first rate: three eighths under its 6.625% par at the loan's 95.45% LTV.
        assertEquals(6.25, host.data { loan.rate }, 0.0)
        shown(page().requireView(), "OK").tap()
        assertTrue(ob.isFinishing)
        // Priced again from its sheet, the loan shows its lock at the vendor: locked at the chosen rate, for the lock period, until its end.
        val details = pricingFromLoanSheet(amount)
        val until = java.time.Instant.parse(host.data { loan.obRateInfo!!["rate_lock_expiration_date"].toString() })
        host.waitFor { host.screen(details.window.decorView).contains(expiry(until)) }
        val shown = host.screen(details.window.decorView)
        assertTrue(shown, listOf("Locked", "6.25%", "30 days").all { shown.contains(it) })
    }

    @Test
    fun runDuPollsTheRunUntilItEndsThenShowsItsSummaryAndFindings() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.single { it.loanNumber == "1001002" } }
        // As LoanBottomSheet.launchDesktopUnderwriter builds it.
        val aus = open(AUSActivity::class.java, Intent().putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER").putExtra("LOAN_GUID", loan.guid).putExtra("CAN_REQUEST_DU", true))
        host.waitFor { host.screen(aus.window.decorView).contains(aus.getString(R.string.aus_not_run_yet)) }
        fun runDu(answer: Int) {
            aus.findViewById<View>(R.id.btn_primary).tap(); host.idle(300)
            val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertTrue(host.screen(ask.window!!.decorView).contains("Run Desktop Underwriter?"))
            ask.getButton(answer).tap(); host.idle(300)
        }
        runDu(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(host.data { ausRequests[loan.guid].isNullOrEmpty() })
        runDu(DialogInterface.BUTTON_POSITIVE)
        host.waitFor { host.screen(aus.window.decorView).contains(aus.getString(R.string.aus_requested)) }
        // The screen polls the run every 3 s until the stand-in finishes it (5 s after it started).
        host.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); host.screen(aus.window.decorView).contains("Refer with caution") }
        // The summary row that a finger taps for the findings shows its figures: $210,000 on a $220,000 home.
        val summary = host.screen(aus.findViewById(R.id.du_summary_ll))
        assertTrue(summary, summary.contains("$210,000") && summary.contains("95.50%") && host.screen(aus.window.decorView).contains(aus.getString(R.string.aus_run_again)))
        assertFalse(aus.isFinishing)
        aus.findViewById<View>(R.id.du_summary_ll).tap()
        val findings = open(AUSFindingsActivity::class.java, started(aus).single { it.component?.className == AUSFindingsActivity::class.java.name })
        val list = findings.findViewById<RecyclerView>(R.id.findings_list)
        host.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // The page's toolbar tops it, named, with the report under it.
        val bar = findings.findViewById<View>(R.id.toolbar)
        assertTrue(host.screen(bar).contains("DU findings") && bar.topInWindow() < list.topInWindow() && list.height > bar.height)
        assertTrue(rows(list).joinToString("") { host.screen(it) }.contains(loan.loanNumber))
    }

    /** On the officer's pipeline (the bottom nav's loans tab), the sheet of the loan whose row shows [amount]: its [action] row, tapped once the sheet has bound it, and the [screen] the tap starts. */
    private fun <T : Activity> fromLoanSheet(amount: String, action: Int, screen: Class<T>): Pair<android.widget.TextView, Intent> {
        val list = Robolectric.buildActivity(LoanListActivity::class.java, Intent(host.app, LoanListActivity::class.java)).setup().get()
        host.waitFor { host.screen(list.window.decorView).contains("Amount: $amount") }
        row(list, "Amount: $amount").tap()
        host.waitFor { (list.supportFragmentManager.findFragmentByTag("LoanBottomSheet") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true }
        val sheet = (list.supportFragmentManager.findFragmentByTag("LoanBottomSheet") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView
        host.waitFor { sheet.findViewById<View>(action).let { it.isShown && it.hasOnClickListeners() } }
        started(list)
        sheet.findViewById<View>(action).tap()
        return sheet.findViewById<android.widget.TextView>(action) to started(list).single { it.component?.className == screen.name }
    }

    /** The pricing screen that the pricing row of the sheet of the loan whose row shows [amount] opens. */
    private fun pricingFromLoanSheet(amount: String): OBActivity = open(OBActivity::class.java, fromLoanSheet(amount, R.id.ob_action, OBActivity::class.java).second)

    private fun expiry(at: java.time.Instant) = com.ralmetia.util.DateUtils.formatDate(java.util.Date.from(at))

    @Test
    fun pricingARateLockedLoanShowsItsLockDetails() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.single { it.loanNumber == "1001001" } }
        val ob = pricingFromLoanSheet("$425,000.00")
        host.waitFor { host.screen(ob.window.decorView).contains("Rate expiration date") }
        assertTrue(host.screen(ob.window.decorView), host.screen(ob.window.decorView).contains(expiry(host.data { loan.rateLockExpiresAt!! })))
    }

    /**
     * A failed rate lock reaches its result page in the page's Bundle; written out and read back, as the system does for a page
     * it restores, it is still the same kind of failure (which picks what the page's button does), with its words.
     */
    @Test
    fun aRateLockFailureReadBackFromItsBundleKeepsItsKind() {
        val parcel = android.os.Parcel.obtain()
        androidx.core.os.bundleOf("RATE_LOCK_ERROR" to com.ralmetia.pricing.controllers.PendingStatus.Timeout("Timed out", "Try again")).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = android.os.Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = AppsJobsTest::class.java.classLoader }
        val error = back.getParcelable<android.os.Parcelable>("RATE_LOCK_ERROR")
        assertTrue("$error", error is com.ralmetia.pricing.controllers.PendingStatus.Timeout)
        error as com.ralmetia.pricing.controllers.PendingStatus.Timeout
        assertEquals("Timed out" to "Try again", error.title to error.message)
        parcel.recycle()
    }

    @Test
    fun ausShowsTheLoansLastDuRunAndOpensItsFindings() {
        host.signIn(StubData.LO_EMAIL)
        // Its $425,000 on a $535,602 home is a 79.3% LTV.
        val loan = host.data { loans.first().apply { value = 535602.0 } }
        // As LoanBottomSheet.launchDesktopUnderwriter builds it.
        val aus = open(AUSActivity::class.java, Intent().putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER").putExtra("LOAN_GUID", loan.guid).putExtra("CAN_REQUEST_DU", true))
        host.waitFor { host.screen(aus.window.decorView).contains("Eligible") }
        val summary = host.screen(aus.findViewById(R.id.du_summary_ll))
        assertTrue(summary, summary.contains("$425,000") && summary.contains("79.30%") && summary.contains("Approve"))
        // Run again asks in words that fit a loan with findings; Cancel runs nothing.
        val runs = host.data { ausRequests[loan.guid]!!.size }
        aus.findViewById<View>(R.id.btn_primary).also { assertTrue(host.screen(it).contains("Run again")) }.tap(); host.idle(300)
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val words = host.screen(ask.window!!.decorView)
        assertTrue(words, words.contains("Run Desktop Underwriter?") && words.contains("its findings replace any the loan has"))
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).tap(); host.idle(300)
        assertEquals(runs, host.data { ausRequests[loan.guid]!!.size })
        aus.findViewById<View>(R.id.du_summary_ll).tap()
        val findings = open(AUSFindingsActivity::class.java, started(aus).single { it.component?.className == AUSFindingsActivity::class.java.name })
        val list = findings.findViewById<RecyclerView>(R.id.findings_list)
        host.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val shown = rows(list).joinToString("") { host.screen(it) }
        assertTrue(shown, shown.contains("Bailey Borrower") && shown.contains("Casey Borrower") && shown.contains(loan.loanNumber))
        // The report's summary and each section are headed in words; a section opens by a tap on its header, its rows under it.
        assertEquals("Summary of findings", wordsOf(rows(list).first()))
        assertFalse(shown.contains("STREET ADDRESS"))
        listOf("Property information", "Mortgage information", "Strengths and weaknesses", "Observations").forEach { header ->
            rows(list).single { it is android.widget.TextView && wordsOf(it) == header }.tap(); host.idle() }
        val opened = rows(list).map { host.screen(it) }
        fun under(header: String, n: Int = 1) = opened[opened.indexOfFirst { it.contains(header) } + n]
        assertTrue(opened.toString(), under("Property information").contains("STREET ADDRESS") && under("Property information").contains("123 Main St"))
        // The loan term is a count of months, the ratios are as given, the loan type has its own label; the LTV message shows its
        // ratio and its header the equity left, the payment message its amount.
        assertTrue(opened.toString(), opened.single { it.contains("LOAN TERM") }.contains("] 360\n") && opened.single { it.contains("LTV/CLTV/HCLTV") }.contains("79.30% / 79.30%") &&
            opened.single { it.contains("LOAN TYPE") }.contains("Conventional") && opened.single { it.contains("AMORTIZATION TYPE") }.contains("Fixed rate") &&
            under("Strengths and weaknesses", 1).contains("Equity of 20.7%") && under("Strengths and weaknesses", 2).contains("The loan-to-value ratio is 79.3%.") &&
            under("Observations").contains("Monthly principal and interest of $2,616.80"))
    }
}
