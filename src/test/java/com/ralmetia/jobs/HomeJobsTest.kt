package com.ralmetia.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.pm.ShortcutManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.contacts.ContactReference
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.contacts.controllers.InfoDetailActivity
import com.ralmetia.contacts.controllers.LicenseActivity
import com.ralmetia.contacts.controllers.SocialLinkActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import android.webkit.WebView
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.AppHost
import com.ralmetia.analytics.stats.RemoteLogTree
import com.ralmetia.learn.controllers.GlossaryActivity
import com.ralmetia.learn.controllers.EducationActivity
import com.ralmetia.rss.controllers.ArticlesActivity
import com.ralmetia.rss.controllers.NewsActivity
import com.ralmetia.rss.controllers.RssDetailActivity
import com.ralmetia.core.data.SettingsStore
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.loans.client.R
import com.ralmetia.tap
import com.ralmetia.pull
import com.ralmetia.checkTappable
import androidx.fragment.app.DialogFragment
import com.ralmetia.tapItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubData
import stubs.server.StubFeedItem

/**
 * Borrower home, profiles, learn and calculator from the program's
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

    /** Home shows the officer's and the partner's cards, the application button, sharing and the officer's links; pull to refresh updates it. */
    @Test
    fun theBorrowerHomeShowsTheOfficerLinksAndActionsAndRefreshes() {
        val home = openHome()
        val screen = texts(home)
        listOf("Olivia Officer", "Senior Loan Officer", "Parker Partner", "Continue application", "Share this app", "Apply online", "Reviews")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }

        host.data { contacts.first { it.type == "servicer" }.title = "Branch Manager" }
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.home_swipe_container)
        swipe.pull()
        host.waitFor { texts(home).contains("Branch Manager") && !swipe.isRefreshing }
        assertFalse(texts(home).contains("There was an error"))
    }

    /** The officer's card opens the officer's profile from the server, whose buttons call, text and email the officer, and whose Office row dials the office. */
    @Test
    fun theOfficerCardOpensTheProfileWhoseButtonsReachTheOfficer() {
        val home = openHome()
        home.findViewById<LinearLayout>(R.id.profile_container).getChildAt(0).tap()
        val next = shadowOf(home).nextStartedActivity
        val lo = host.data { contacts.first { it.type == "servicer" } }
        assertEquals(lo.guid, next.getParcelableExtra<ContactReference>("CONTACT_ID")!!.guid)
        val profile = open(ProfileActivity::class.java, next)
        host.waitFor { texts(profile).contains(host.data { lo.email }) && texts(profile).contains("LinkedIn") }
        assertTrue(texts(profile).contains("Helping families in Utah"))

        fun tap(id: Int) = profile.findViewById<View>(id).findViewById<View>(R.id.button).tap().also { host.idle() }
        tap(R.id.email_button)
        val mail = shadowOf(profile).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(host.data { lo.email }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        tap(R.id.text_button)
        assertEquals(Uri.parse("smsto:" + host.data { lo.phone }).schemeSpecificPart, shadowOf(profile).nextStartedActivity.data!!.schemeSpecificPart)
        // The Cell row opens the sheet that offers Call or Text; Call dials the officer's cell.
        host.clickableText(profile.window.decorView) { it.isShown && it.text.toString() == "Cell" }.tap()
        host.idle()
        val sheet = (profile.supportFragmentManager.findFragmentByTag("CallBottomSheet") as DialogFragment).dialog!!.window!!.decorView
        host.clickableText(sheet) { it.text.toString() == "Text" }.checkTappable()
        host.clickableText(sheet) { it.text.toString() == "Call" }.tap()
        assertEquals("tel:" + host.data { lo.phone }, shadowOf(profile).nextStartedActivity.dataString)
        // The Office row shows the officer's office number, not the cell, and dials it.
        assertTrue(texts(profile).contains("] ${host.data { lo.officePhone }}\n"))
        host.clickableText(profile.window.decorView) { it.isShown && it.text.toString() == "Office" }.tap()
        assertEquals("tel:" + host.data { lo.officePhone }, shadowOf(profile).nextStartedActivity.dataString)
        // Saving to the phone hands the contact editor the officer's website as a website row.
        host.clickableText(profile.window.decorView) { it.isShown && it.text.toString() == "Save contact info to phone" }.tap()
        assertEquals(host.data { lo.website }, websiteRow(shadowOf(profile).nextStartedActivity))
    }

    /** The one row of the contact editor's data that [insert] carries, as a website's address. */
    private fun websiteRow(insert: Intent): String? = insert.getParcelableArrayListExtra<android.content.ContentValues>(android.provider.ContactsContract.Intents.Insert.DATA)!!.single()
        .takeIf { it.getAsString(android.provider.ContactsContract.Data.MIMETYPE) == android.provider.ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE }
        ?.getAsString(android.provider.ContactsContract.CommonDataKinds.Website.URL)

    /**
     * With the home refresh turned off, the borrower lands on the officer's info home: cards, open tasks (whose row
     * opens the borrower's requested documents), the officer's links; a link opens in the app. The partner's "Contact me"
     * offers "Call office", which dials the partner's office, and Save stores it as the second phone.
     */
    @Test
    fun withoutTheHomeRefreshTheBorrowerLandsOnTheOfficersInfoAndItsLinksOpenInTheApp() {
        host.data { users.first { it.email == StubData.BORROWER_EMAIL }.flagsOff += "bx_refresh__home_and_profile_enabled" }
        val partner = host.data { contacts.first { it.email == StubData.PARTNER_EMAIL }.apply { officePhone = "8015550177" } }
        host.signIn(StubData.BORROWER_EMAIL)
        val info = host.home() as LoInfoActivity
        host.waitFor { texts(info).contains("Reviews") && info.findViewById<View>(R.id.important_tasks_layout).isShown }
        val screen = texts(info)
        listOf("Olivia Officer", "Senior Loan Officer", "Parker Partner", "Share this app", "Apply online", "LinkedIn")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        val me = host.data { users.first { it.email == StubData.BORROWER_EMAIL } }
        val open = host.data { disclosures.count { it.status != "completed" && loan(it.loanGuid)?.let { l -> canSee(me, l) } == true } }
        assertEquals(open.toString(), info.findViewById<TextView>(R.id.important_tasks_count).text.toString())
        // The tasks row opens the borrower's own requested documents, loaded with no error.
        info.findViewById<View>(R.id.important_tasks_layout).tap()
        val tasks = host.follow(info) as com.ralmetia.loans.client.activities.RequestedDocsActivity
        val folder = host.data { folders.first { it.appUserGuid == me.contactGuid && it.status == "incomplete" } }
        host.waitFor { host.screen(tasks.window.decorView).contains(host.data { folder.name }) }
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        val links = info.findViewById<LinearLayout>(R.id.linksLayout)
        (0 until links.childCount).map { links.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.linkNameLine).text == "Reviews" }.tap()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        val page = host.follow(info) as SocialLinkActivity
        assertEquals("https://loans.example/olivia/reviews", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val cards = info.findViewById<LinearLayout>(R.id.profileContainer)
        val card = (0 until cards.childCount).map { cards.getChildAt(it) }.first { host.screen(it).contains("Parker Partner") }
        host.clickableText(card) { it.isShown && it.text.toString() == "Contact me" }.tap()
        host.idle()
        val sheet = (info.supportFragmentManager.findFragmentByTag("TAG") as DialogFragment).dialog!!.window!!.decorView
        host.clickableText(sheet) { it.isShown && it.text.toString() == "Call office" }.tap()
        assertEquals("tel:" + host.data { partner.officePhone }, shadowOf(info).nextStartedActivity.dataString)
        host.clickableText(sheet) { it.isShown && it.text.toString() == "Save contact info to phone" }.tap()
        assertEquals(host.data { partner.officePhone }, shadowOf(info).nextStartedActivity.getStringExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE))
    }

    /** The officer's info card opens the officer's detail, whose "Contact me" sheet lists its labelled ways to reach the officer and whose licences row lists the officer's and the company's licences. */
    @Test
    fun theOfficersDetailOpensTheOfficersAndCompanysLicences() {
        host.data { users.first { it.email == StubData.BORROWER_EMAIL }.flagsOff += "bx_refresh__home_and_profile_enabled" }
        host.signIn(StubData.BORROWER_EMAIL)
        val info = host.home() as LoInfoActivity
        host.waitFor { texts(info).contains("Reviews") }
        val cards = info.findViewById<LinearLayout>(R.id.profileContainer)
        val officer = (0 until cards.childCount).map { cards.getChildAt(it) }.first { host.screen(it).contains("Olivia Officer") }
        // The card's info column shows the officer's name and title, and opens the detail.
        val column = officer.findViewById<View>(R.id.CONTACT_SERVICER_LEFT_HAND_COLUMN)
        assertTrue(host.screen(column), column.height > 0 && host.screen(column).contains("Olivia Officer") && host.screen(column).contains("Senior Loan Officer"))
        host.clickableText(officer) { it.text.toString() == "Olivia Officer" }.tap()
        val detail = host.follow(info) as InfoDetailActivity
        val lo = host.data { contacts.first { it.type == "servicer" } }
        host.waitFor { texts(detail).contains(host.data { lo.bio }) && texts(detail).contains("Olivia Officer on the web") }
        // "Contact me": each way to reach the officer is a labelled row; the cell row dials the officer's cell.
        host.clickableText(detail.findViewById<View>(R.id.profileView)) { it.isShown && it.text.toString() == "Contact me" }.tap()
        host.idle()
        val sheet = (detail.supportFragmentManager.findFragmentByTag("TAG") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView
        val sheetTexts = host.screen(sheet)
        listOf("Contact Olivia Officer", "Call cell", "Text", "Email", "Save contact info to phone").forEach { assertTrue("$it in\n$sheetTexts", sheetTexts.contains(it)) }
        sheet.findViewById<View>(R.id.call_cell_action).tap()
        assertEquals("tel:" + host.data { lo.phone }, shadowOf(detail).nextStartedActivity.dataString)
        host.clickableText(sheet) { it.isShown && it.text.toString() == "Save contact info to phone" }.tap()
        assertEquals(host.data { lo.website }, websiteRow(shadowOf(detail).nextStartedActivity))
        // "Share this app" is a row of its own, tapped by its words; the licences row reads its words too.
        host.clickableText(detail.window.decorView) { it.text.toString() == "Share this app" }.tap()
        assertTrue(shadowOf(detail).nextStartedActivity != null)
        host.clickableText(detail.window.decorView) { it.text.toString() == host.app.getString(R.string.view_licenses) }.tap()
        val licences = host.follow(detail) as LicenseActivity
        host.waitFor { licences.findViewById<ViewGroup>(R.id.companyLicensesList).childCount > 0 }
        fun rows(id: Int) = licences.findViewById<ViewGroup>(id).let { l -> (0 until l.childCount).map { host.screen(l.getChildAt(it)).lines().filter(String::isNotBlank).joinToString(" ") { t -> t.substringAfter("] ") } } }
        assertEquals(listOf("UT ${host.data { lo.license }}"), rows(R.id.licensesList))
        assertEquals(listOf("UT NMLS #9000"), rows(R.id.companyLicensesList))
        assertEquals(listOf("Licenses", "COMPANY LICENSES"), listOf(R.id.licensesLabel, R.id.companyLicensesLabel).map { licences.findViewById<TextView>(it).text.toString() })
    }

    /** The side menu's Learn opens the officer's articles, read for this device, each opening in the app or at its link; and the news. */
    @Test
    fun theLearnMenuOpensTheOfficersArticlesTheirItemsAndTheNews() {
        host.data { articles += StubFeedItem("Market update", "https://loans.example/olivia/blog/market", "Olivia Officer", now(), "") }
        host.data { articles += StubFeedItem("Another officer's post", "https://loans.example/other/blog/post", "Oscar Other", now(), "Not Olivia's.") }
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home()
        // A borrower with chat reaches Learn from the side menu (the bottom bar gives its place to chat).
        val learn = sideMenu(home, "Learn") as EducationActivity
        val menu = learn.findViewById<LinearLayout>(R.id.educationButtonList)
        assertEquals(listOf("Articles", "News", "Glossary"), (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.calcNameLine).text.toString() })
        assertEquals("The latest mortgage and housing market news", menu.getChildAt(1).findViewById<TextView>(R.id.calcButtonDescription).text.toString())
        menu.getChildAt(0).tap()
        val feed = host.follow(learn) as ArticlesActivity
        val list = feed.findViewById<RecyclerView>(R.id.rss_list)
        val mine = host.data { articles.filter { it.author == "Olivia Officer" } }
        host.waitFor { list.childCount == mine.size }
        val device = SettingsStore(host.app).getDeviceId()
        assertTrue(host.server.requestLog.any { it.startsWith("GET /blog/rss/$device.xml") })
        assertEquals(mine.map { it.title }.toSet(), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.rss_title).text.toString() }.toSet())
        assertFalse(texts(feed).contains("There was an error"))

        // Each tap opens its item: its content in the app, or, with none, its link (as read on this device).
        (0 until list.childCount).forEach { i ->
            val article = mine.first { it.title == list.getChildAt(i).findViewById<TextView>(R.id.rss_title).text.toString() }
            list.getChildAt(i).tap()
            host.waitFor { shadowOf(feed).peekNextStartedActivity() != null }
            val opened = host.follow(feed)
            if (article.summary.isEmpty()) {
                assertEquals(article.link + "?device=" + device, shadowOf((opened as SocialLinkActivity).findViewById<WebView>(R.id.webview)).lastLoadedUrl)
            } else {
                val shown = shadowOf((opened as RssDetailActivity).findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data
                assertTrue(shown, shown.contains(article.title) && shown.contains(article.summary))
            }
        }

        // The menu's News lists the server's news.
        menu.getChildAt(1).tap()
        val news = host.follow(learn) as NewsActivity
        val newsList = news.findViewById<RecyclerView>(R.id.rss_list)
        host.waitFor { newsList.childCount == host.data { this.news.size } }
        assertEquals(host.data { this.news.map { it.title }.toSet() }, (0 until newsList.childCount).map { newsList.getChildAt(it).findViewById<TextView>(R.id.rss_title).text.toString() }.toSet())
    }

    /** After sign-in the launcher offers the borrower's shortcuts by their labels; settings pin the officer's card (the officer has no photo). */
    @Test
    fun afterSignInTheLauncherOffersTheBorrowersShortcutsAndSettingsPinTheOfficersCard() {
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home() as HomeActivity
        val shortcuts = host.app.getSystemService(ShortcutManager::class.java)
        host.waitFor { shortcuts.dynamicShortcuts.isNotEmpty() }
        assertEquals(setOf("My loan", "Calculator", "Scanner", "Contact"), shortcuts.dynamicShortcuts.map { it.shortLabel.toString() }.toSet())
        assertEquals("SHORTCUT_CALC", shortcuts.dynamicShortcuts.first { it.shortLabel == "Calculator" }.intent!!.getStringExtra("APP_SHORTCUT"))

        // Settings' "create app shortcut" pins the officer's card, drawn from the silhouette as the officer has no photo.
        val lo = host.data { contacts.first { it.type == "servicer" } }
        assertEquals("", host.data { lo.profileImgUrl })
        val settings = sideMenu(home, "Settings")
        settings.findViewById<View>(R.id.createShortcutButton).tap()
        host.waitFor { shortcuts.pinnedShortcuts.isNotEmpty() && ShadowToast.getTextOfLatestToast() != null }
        val pin = shortcuts.pinnedShortcuts.single()
        assertEquals(host.data { lo.firstName }, pin.shortLabel.toString())
        assertEquals(RalmeTiaMain::class.java.name, pin.intent!!.component!!.className)
        assertEquals(host.app.getString(R.string.shortcut_created), ShadowToast.getTextOfLatestToast())
    }

    /** Opens the side menu's item [title] from [screen], as the user does. */
    private fun sideMenu(screen: Activity, title: String): Activity {
        val nav = screen.findViewById<ListView>(R.id.navList)
        fun index() = (0 until nav.adapter.count).firstOrNull { nav.adapter.getView(it, null, nav).findViewById<TextView>(R.id.title).text == title }
        host.waitFor { index() != null }
        // The side menu is set up with its items; the toolbar's menu button opens the drawer.
        host.openSideMenu(screen)
        nav.tapItem(index()!!)
        return host.follow(screen)!!
    }

    /** The officer's own profile, as the activity feed's profile button opens it. */
    private fun officersOwnProfile(): Activity {
        host.signIn(StubData.LO_EMAIL)
        val feed = host.home() as ActivityFeedActivity
        host.waitFor { runCatching { feed.profile }.isSuccess && feed.findViewById<View>(R.id.add_new_contact_button).isShown }
        feed.findViewById<View>(R.id.add_new_contact_button).tap()
        return host.follow(feed)!!
    }

    /** From the officer's side: the activity feed's profile button opens the officer's own profile, whose licences open with the state named under the officer's and the company's headings. */
    @Test
    fun theActivityFeedOpensTheOfficersOwnProfileAndItsLicences() {
        val profile = officersOwnProfile() as ProfileActivity
        val lo = host.data { contacts.first { it.type == "servicer" } }
        host.waitFor { texts(profile).contains(host.data { lo.email }) && texts(profile).contains("View licenses") }
        val card = profile.findViewById<ViewGroup>(R.id.licensesCard).findViewById<ViewGroup>(R.id.CONTACT_SERVICER_LIST_VIEW)
        card.getChildAt(0).tap()
        val licences = host.follow(profile) as LicenseActivity
        host.waitFor { licences.findViewById<ViewGroup>(R.id.companyLicensesList).childCount > 0 }
        val screen = texts(licences)
        listOf("Utah", host.data { lo.license }, "COMPANY LICENSES", "NMLS #9000").forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        val heading = licences.findViewById<TextView>(R.id.licensesLabel)
        assertEquals("OLIVIA LICENSES", heading.transformationMethod.getTransformation(heading.text, heading).toString())
    }

    /** From the officer's side without the refreshed profile: the feed's profile button opens her detail, whose toolbar's options open her contact card. */
    @Test
    fun theOfficersDetailOpensHerContactCardFromTheToolbar() {
        host.data { users.first { it.email == StubData.LO_EMAIL }.flagsOff += "bx_refresh__home_and_profile_enabled" }
        val detail = officersOwnProfile() as InfoDetailActivity
        val lo = host.data { contacts.first { it.type == "servicer" } }
        host.waitFor { texts(detail).contains(host.data { lo.bio }) }
        detail.findViewById<View>(R.id.options_btn).tap()
        host.waitFor { (detail.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as? DialogFragment)?.view?.let { host.screen(it) }?.let { it.contains("Send a notification") && it.contains("] Olivia Officer\n") } == true }
    }

    /**
     * The bottom bar's calculator shows the signed-in user's calculator page, whose payment the server computes from its inputs; the page's buttons
     * reach the app, and a computed page's chart button shows its amortisation schedule.
     */
    @Test
    fun theCalculatorTabShowsTheComputedPaymentAndThePagesButtonsReachTheApp() {
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home()
        host.waitFor { home.findViewById<View>(R.id.homeBtnTab).isShown }
        home.findViewById<View>(R.id.homeBtnTab).tap()
        val calc = host.follow(home) as CalculatorWebActivity
        val web = host.app.calculatorWebView()
        val page = shadowOf(web as WebView)
        assertEquals("http://localhost:3000/calculator", page.lastLoadedUrl)
        assertTrue(web.isShown && (web.parent as View).height > 0)
        fun read(query: String) = (java.net.URL(page.lastLoadedUrl + query).openConnection() as java.net.HttpURLConnection).run {
            page.lastAdditionalHttpHeaders.forEach { (k, v) -> setRequestProperty(k, v) }
            inputStream.bufferedReader().readText()
        }
        assertTrue(read("").contains("For Bailey Borrower"))
        assertTrue(read("?price=400000&down=80000&rate=6.5&years=30").contains("Monthly payment: $2,022.62"))
        assertTrue(read("?price=300000&down=60000&rate=5&years=15").contains("Monthly payment: $1,897.90"))
        assertTrue(read("?price=300000&down=400000&rate=5&years=15").contains("The down payment must be less than the home price."))
        assertTrue(read("?price=&down=60000&rate=5&years=15").contains("Fill in every field."))

        // What the page calls on its bridge once a payment shows, and from its buttons.
        val bridge = web.JsBridge()
        fun navigation(html: String) = bridge.setNavigation(Regex("setNavigation\\('([^']+)'\\)").find(html)!!.groupValues[1]).also { host.idle(200) }
        navigation(read(""))
        assertTrue(texts(calc).contains("Mortgage calculator"))
        val chart = calc.findViewById<View>(R.id.chartButton)
        assertFalse(chart.isShown)
        // The form's Calculate loads the computed page, which offers Back and the chart; the chart button shows its schedule.
        val computed = "http://localhost:3000/calculator?price=300000&down=60000&rate=5&years=15"
        page.webViewClient.shouldOverrideUrlLoading(web, computed)
        assertEquals(computed, page.lastLoadedUrl)
        val schedule = read("")
        navigation(schedule)
        assertEquals("Back", calc.findViewById<View>(R.id.goBackButton).also { it.checkTappable() }.contentDescription)
        assertEquals("Amortization schedule", chart.contentDescription)
        chart.tap()
        host.idle(200)
        assertEquals("javascript:window.pushRoute('CalculatorAmortizationChart')", page.lastLoadedUrl)
        assertTrue(schedule.contains("<div id=\"CalculatorAmortizationChart\"") && schedule.contains("<tr><td>15</td><td>$22,169.85</td><td>$605.01</td><td>$0.00</td></tr>"))
        bridge.showPDF("http://localhost:3000/calculator/schedule.pdf?price=400000&down=80000&rate=6.5&years=30")
        host.idle(200)
        val pdf = shadowOf(calc).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, pdf.component!!.className)
        assertTrue(pdf.getStringExtra("URL_EXTRA")!!.endsWith("schedule.pdf?price=400000&down=80000&rate=6.5&years=30"))
        bridge.open1003("{\"loan_amount\":320000.0}")
        host.idle(200)
        assertEquals(NewMyLoanActivity::class.java.name, shadowOf(calc).nextStartedActivity.component!!.className)
    }

    private fun glossaryRequests() = host.server.requestLog.count { it.contains("retrieve_glossary_terms") }

    /** The glossary lists the server's terms, and within a day opens again from its stored copy. */
    @Test
    fun theGlossaryListsTermsAndReopensFromItsStoredCopy() {
        host.signIn(StubData.BORROWER_EMAIL)
        val first = Robolectric.buildActivity(GlossaryActivity::class.java, Intent(host.app, GlossaryActivity::class.java)).setup().get()
        host.waitFor { (first.findViewById<ListView>(R.id.glossary).adapter?.count ?: 0) > 0 }
        assertEquals(host.data { glossary.size }, first.findViewById<ListView>(R.id.glossary).adapter.count)
        // The list fills the screen between the toolbar and the bottom bar, its terms readable.
        host.waitFor { texts(first).contains(host.data { glossary.first().first }) }
        assertTrue(first.findViewById<View>(R.id.glossary).height > 0 && first.findViewById<View>(R.id.bottomBar).height > 0)
        assertEquals(1, glossaryRequests())

        val again = Robolectric.buildActivity(GlossaryActivity::class.java, Intent(host.app, GlossaryActivity::class.java)).setup().get()
        host.waitFor { (again.findViewById<ListView>(R.id.glossary).adapter?.count ?: 0) > 0 }
        assertEquals(host.data { glossary.size }, again.findViewById<ListView>(R.id.glossary).adapter.count)
        assertEquals("the stored glossary is used within a day", 1, glossaryRequests())
    }

    /**
     * One remote log tree reports errors, however often an application was created in this process; the device is
     * named from the device-name store (a Galaxy S10 by its codename and model), as the stats and the launch's requests send it.
     */
    @Test
    fun errorsAreReportedByOneRemoteLogTreeAndTheDeviceIsNamedFromItsStore() {
        org.robolectric.shadows.ShadowBuild.setDevice("beyond1")
        org.robolectric.shadows.ShadowBuild.setModel("SM-G973F")
        host.launch()
        assertEquals(1, timber.log.Timber.forest().count { it is RemoteLogTree })
        host.waitFor { host.data { attempts.isNotEmpty() } }
        assertEquals(listOf("Galaxy S10"), host.data { attempts.values.map { it.values["device_name"] }.distinct() })
    }
}
