package com.ralmetia.jobs

import com.ralmetia.AppHost
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.eligibility.model.Lender
import com.ralmetia.contacts.VendorType
import android.content.DialogInterface
import android.app.AlertDialog
import com.ralmetia.ViewIds
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.util.DateUtils
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.PhoneLookup
import android.view.View
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.contacts.controllers.TabbedContactsActivity
import com.ralmetia.contacts.controllers.PartnerFlowActivity
import com.ralmetia.core.views.NoSwipeViewPager
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ralmetia.share.controllers.ShareActivity
import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import com.ralmetia.share.controllers.ChooseContactActivity
import android.content.ComponentName
import android.content.IntentFilter
import android.widget.TextView
import android.widget.ImageView
import android.widget.Spinner
import android.graphics.Rect
import io.reactivex.plugins.RxJavaPlugins
import com.ralmetia.snui.widget.SNUISearchDropdown
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.R
import com.ralmetia.tap
import com.ralmetia.checkTappable
import org.junit.After
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubData

/**
 * Contacts, sharing and what runs in the background from the program's
 * start, signed in through the app's own sign-in against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    private val REAL_SPINNER = "robolectric.useRealSpinnerSelection"
    private val host = AppHost()

    @After
    fun stop() { System.clearProperty(REAL_SPINNER); RxJavaPlugins.reset(); host.stop() }

    /** The sync after sign-in stores the officer's feature flags, CRM vendor and pricing vendor as their readers parse them. */
    @Test
    fun theSyncAfterSignInStoresFlagsAndVendors() {
        val main = host.signIn(StubData.LO_EMAIL)
        val storage = main.sessionUtils.storage
        host.waitFor { SettingsStore(host.app).getStringOrDefault(PrefKey.PRICING_VENDOR) != null && storage.getString("crm_integration") != null }
        assertEquals(VendorType.MOCK_VENDOR, VendorType.valueOf(storage.getString("crm_integration")!!))
        assertEquals(Lender.OPTIMAL_BLUE, Lender.valueOf(SettingsStore(host.app).getStringOrDefault(PrefKey.PRICING_VENDOR)!!))
        assertEquals(true, storage.getBoolean("hermes_enabled"))
    }

    /** A borrower gets the flags but no pricing vendor (canSyncAdditionalFeatures). */
    @Test
    fun aBorrowerGetsFlagsButNoPricingVendor() {
        val main = host.signIn(StubData.BORROWER_EMAIL)
        host.waitFor { main.sessionUtils.storage.getString("crm_integration") != null }
        assertEquals(true, main.sessionUtils.storage.getBoolean("bx_refresh__home_and_profile_enabled"))
        assertNull(SettingsStore(host.app).getStringOrDefault(PrefKey.PRICING_VENDOR))
    }

    /** Signing out from settings tells the server, ends the session and wipes what the session stored. */
    @Test
    fun signingOutFromSettingsWipesTheSession() {
        val main = host.signIn(StubData.BORROWER_EMAIL)
        val prefs = SettingsStore(host.app)
        host.waitFor { prefs.getLong(TimestampSetting.LAST_PROFILE_UPDATE) > 0 }
        val token = main.sessionUtils.storage.getString("token")!!

        val settings = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(ViewIds.signOutButton).tap()
        host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
        host.waitFor { settings.isFinishing }

        assertTrue(host.server.requestLog.any { it.startsWith("GET /app_api/v1/logout -> 200") })
        assertFalse(main.sessionUtils.isLoggedIn())
        assertEquals(0L, prefs.getLong(TimestampSetting.LAST_PROFILE_UPDATE))
        assertNull(host.data { userByToken(token) })
    }
    private fun texts(a: Activity) = host.screen(a.window.decorView)

    /** The officer's contacts as the app opens them: the launcher routes to the activity feed, whose bottom nav opens the contacts. */
    private fun openOfficersContacts(): TabbedContactsActivity {
        host.signIn(StubData.LO_EMAIL)
        shadowOf(host.app).clearNextStartedActivities()
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java, Intent(host.app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        host.waitFor { host.idle(200); shadowOf(host.app).peekNextStartedActivity() != null }
        val feed = host.follow(main)!!
        listOf(R.id.contactsBtnTabFirst, R.id.contactsBtnTabLast).map { feed.findViewById<View>(it) }.first { it.isShown }.tap()
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        return host.follow(feed) as TabbedContactsActivity
    }

    private fun officersContacts(type: String): Int {
        val lo = host.data { users.first { it.email == StubData.LO_EMAIL } }
        return host.data { contacts.count { it.type == type && (it.servicerGuid == lo.contactGuid || it.guid == lo.contactGuid) } }
    }

    /** The row that shows [text] in [a] (the clickable view holding it), or null while none shows. */
    private fun rowOf(a: Activity, text: String, root: View = a.window.decorView): View? {
        var row: View = host.views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text } ?: return null
        while (!row.hasOnClickListeners()) row = row.parent as? View ?: return null
        return row
    }

    /** Opens the contact row that shows [firstName] and returns the title of the contact sheet it opens, once bound. */
    private fun openRow(contacts: TabbedContactsActivity, firstName: String, root: View = contacts.window.decorView): String {
        host.waitFor { rowOf(contacts, firstName, root) != null }
        rowOf(contacts, firstName, root)!!.tap()
        host.waitFor { (contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as? DialogFragment)?.view?.findViewById<TextView>(R.id.line_title)?.text?.isNotEmpty() == true }
        return (contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment).requireView().findViewById<TextView>(R.id.line_title).text.toString()
    }

    /** The loan rows of a client's contact [card]. */
    private fun loansOn(card: View) = card.findViewById<android.view.ViewGroup>(R.id.contact_loans_layout).let { l -> (0 until l.childCount).map { l.getChildAt(it) as TextView } }

    /** The officer's contacts page the server's prospects, clients and loan officers into their tabs; a client's row opens its contact sheet; the create-new row opens the share sheet; the CRM banner is not shown to a loan officer. */
    @Test
    fun theOfficersContactsShowTheServersListsAndOpenAClient() {
        val contacts = openOfficersContacts()
        val tabs = listOf(Regex("Prospects? \\(${officersContacts("prospect")}\\)"), Regex("Clients? \\(${officersContacts("app_user")}\\)"),
            Regex("Loan officers? \\(${officersContacts("servicer")}\\)"))
        host.waitFor { texts(contacts).let { t -> tabs.all { it.containsMatchIn(t) } } }
        assertFalse(contacts.findViewById<View>(R.id.crm_sync_frame).isShown)
        assertFalse(contacts.findViewById<View>(R.id.crm_sync_label).isShown)

        val client = host.data { this.contacts.first { it.email == StubData.BORROWER_EMAIL } }
        assertEquals("${client.firstName} ${client.lastName}", openRow(contacts, client.firstName))
        // Her card lists each of her loans as a row a finger can tap, reading its loan number, beside her application's row, named by its place.
        val card = contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment
        val loans = loansOn(card.requireView())
        loans.forEach { it.checkTappable() }
        assertEquals(host.data { this.loans.filter { it.borrowerGuid == client.guid }.map { it.loanNumber } } + "Loan application 1", loans.map { it.text.toString() })
        card.dismiss()
        host.idle()

        // A list's create-new row reads its words and starts a share of the app, whose sheet asks with whom.
        rowOf(contacts, "Create a new contact")!!.tap()
        host.waitFor { (contacts.supportFragmentManager.findFragmentByTag("SHARE_REQUEST") as? DialogFragment)?.view?.let { host.screen(it) }
            ?.let { it.contains("Share this app") && it.contains("Share with a borrower") } == true }
    }

    /** The status line of the row that shows [firstName], while it shows one. */
    private fun statusOf(a: Activity, firstName: String): String? =
        rowOf(a, firstName)?.findViewById<TextView>(R.id.subheadingView)?.takeIf { it.isShown }?.text?.toString()

    /**
     * Each client row reads its loan status from the loans and applications the server lists for the client: Bailey's
     * first loan by creation (the refinance, its seven milestones done) reads Completed, as does Drew's, found by a search,
     * who is in its second pair; Harper has neither; a search of spaces only is no search and lists Bailey again. A
     * prospect's row reads the day it was added. Each opened card joins the recent strip, which leaves the list its rows.
     */
    @Test
    fun theOfficersClientRowsReadTheirLoanStatus() {
        val lo = host.data { users.first { it.email == StubData.LO_EMAIL } }
        host.data { addContact("app_user", "Harper", "Newman", "harper@example.com", "8015550166").servicerGuid = lo.contactGuid }
        val contacts = openOfficersContacts()
        host.waitFor { statusOf(contacts, "Bailey") == "Completed" && statusOf(contacts, "Emery") != null }
        val emery = host.data { this.contacts.first { it.firstName == "Emery" } }
        assertEquals("Added: " + DateUtils.formatDate(java.util.Date.from(emery.createdAt)), statusOf(contacts, "Emery"))

        val search = contacts.findViewById<EditText>(R.id.sn_search_text_view)
        search.setText("harper")
        host.waitFor { statusOf(contacts, "Harper") == "No Loan Application" && rowOf(contacts, "Bailey") == null }
        for (name in listOf("Bailey", "Casey")) {
            search.setText(name.lowercase())
            host.waitFor { statusOf(contacts, name) != null }
            openRow(contacts, name)
            (contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment).dismiss()
        }
        search.setText("drew")
        host.waitFor { statusOf(contacts, "Drew") == "Completed" }
        assertEquals("Drew Client", openRow(contacts, "Drew"))
        val drewsCard = contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment
        assertEquals(listOf("1001002"), loansOn(drewsCard.requireView()).map { it.text.toString() })
        drewsCard.dismiss()
        lateinit var strip: RecyclerView
        host.waitFor { (host.views(contacts.window.decorView).firstOrNull { it.id == R.id.recent_contacts_list && it.isShown } as RecyclerView?)?.also { strip = it } != null }
        var page = strip as View
        while (page.findViewById<View>(R.id.contact_list) == null) page = page.parent as View
        val list = page.findViewById<RecyclerView>(R.id.contact_list)
        search.setText("   ")
        host.waitFor { strip.childCount == 3 && host.screen(list).contains("] Bailey\n") }
        assertTrue(strip.height == strip.getChildAt(0).height && list.height > 0 && list.getChildAt(0).height > 0)
    }

    /** The partner's home is its contacts, with its partners' rows (one opens its sheet); its CRM banner runs a sync to its end. */
    @Test
    fun thePartnersContactsShowItsPartnersAndTheCrmSyncRunsToItsEnd() {
        host.signIn(StubData.PARTNER_EMAIL)
        val contacts = host.home() as TabbedContactsActivity
        val me = host.data { contactOf(users.first { it.email == StubData.PARTNER_EMAIL })!! }
        val other = host.data { this.contacts.first { it.type == "partner" && it.guid != me.guid && it.servicerGuid == me.servicerGuid } }
        host.waitFor { texts(contacts).let { it.contains("Synced with Surefire") && it.contains("Never") } }

        assertEquals(R.id.crm_sync_button, host.clickableText(contacts.window.decorView) { it.text.toString() == "Sync now" }.id)
        val syncs = host.data { hermesSyncs.size }
        contacts.findViewById<View>(R.id.crm_sync_button).tap()
        host.waitFor { texts(contacts).contains("Syncing with Surefire") && host.data { hermesSyncs.size == syncs + 1 } }
        contacts.findViewById<ImageView>(R.id.crm_sync_icon).apply { checkTappable(); assertNotNull(drawable) } // the syncing mark shows
        Thread.sleep(3200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        host.waitFor { texts(contacts).let { it.contains("Synced with Surefire") && !it.contains("Never") } }

        assertEquals("${other.firstName} ${other.lastName}", openRow(contacts, other.firstName))
        (contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment).dismiss()
        host.idle()

        // Its App users are the borrowers on the loans it may open (Bailey and Casey, not Drew); Bailey's card lists the loan it
        // is on, which opens its sheet.
        host.waitFor { texts(contacts).contains("App users (2)") }
        val tabs = contacts.findViewById<com.google.android.material.tabs.TabLayout>(R.id.results_tab)
        tabs.getTabAt(1)!!.view.tap()
        assertEquals("Bailey Borrower", openRow(contacts, "Bailey"))
        val client = (contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment).requireView()
        // Only the loan it may open: not her application, which no partner may open.
        assertEquals(listOf("1001001"), loansOn(client).map { it.text.toString() })
        host.clickableText(client) { it.text.toString() == "1001001" }.tap()
        host.waitFor { (contacts.supportFragmentManager.findFragmentByTag("LoanBottomSheet") as? DialogFragment)?.view?.let { host.screen(it) }?.contains("Loan for Bailey & Casey Borrower") == true }
        (contacts.supportFragmentManager.findFragmentByTag("LoanBottomSheet") as DialogFragment).dismiss()

        // Once a card is opened, the recent strip heads the page; a swipe up on the list folds it away, so on the host's
        // 320x470 screen Casey's row comes into view and opens her card. She is on a loan of Parker's, so she joins the strip.
        val list = host.views(contacts.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.contact_list && host.screen(it).contains("Bailey") }
        host.drawFramesUntil(contacts) { IntArray(2).also { list.getLocationInWindow(it) }[0] == 0 }
        fun inView(name: String) = host.views(list).any { it.id == R.id.firstNameView && (it as TextView).text.toString() == name &&
            android.graphics.Rect().let { r -> it.getGlobalVisibleRect(r) && r.height() == it.height } }
        val strip = generateSequence(list as View) { it.parent as? View }.firstNotNullOf { it.findViewById<RecyclerView>(R.id.recent_contacts_list) }
        repeat(10) { if (!inView("Casey")) swipe(contacts, list, strip, up = true) }
        assertTrue(inView("Casey"))
        assertEquals("Casey Borrower", openRow(contacts, "Casey"))
        (contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment).dismiss()
        host.waitFor { host.screen(strip).let { it.contains("] Casey\n") && it.contains("] Bailey\n") } }
        // A swipe down scrolls the list back to its first row before the strip returns: Bailey's row shows whole again and opens her card.
        repeat(10) { if (!inView("Bailey")) swipe(contacts, list, strip, up = false) }
        assertTrue(inView("Bailey"))
        assertEquals("Bailey Borrower", openRow(contacts, "Bailey", list))
        (contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment).dismiss()

        // A Surefire partner's Other tab lists its CRM contacts; a search narrows them; a row opens a filled card.
        val crm = host.data { hermesContacts.filter { it.ownerGuid == userOfContact(me.guid)!!.guid } }
        host.waitFor { texts(contacts).contains("Other (${crm.size})") }
        tabs.getTabAt(2)!!.view.tap()
        host.drawFramesUntil(contacts) { rowOf(contacts, crm.first().first) != null }
        contacts.findViewById<EditText>(R.id.sn_search_text_view).setText(crm.last().last)
        host.waitFor { rowOf(contacts, crm.first().first) == null && rowOf(contacts, crm.last().first) != null }
        assertEquals("${crm.last().first} ${crm.last().last}", openRow(contacts, crm.last().first))
        val card = (contacts.supportFragmentManager.findFragmentByTag("ContactBottomSheet") as DialogFragment).requireView()
        assertTrue(card.findViewById<View>(R.id.email_action).isShown && card.findViewById<View>(R.id.call_cell_action).isShown)
        // Its notification is sent: the server takes the CRM contact's guid.
        host.clickableText(card) { it.isShown && it.text.toString() == "Send a notification" }.tap()
        host.idle()
        val ask = (contacts.supportFragmentManager.findFragmentByTag("SendMessageDialog") as DialogFragment).dialog as android.app.AlertDialog
        host.views(ask.window!!.decorView).filterIsInstance<EditText>().first().setText("Open house on Sunday")
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
        host.waitFor { ShadowToast.getTextOfLatestToast() == "Notification sent" }
        assertEquals(crm.last().guid, host.data { sentMessages.single { it.body["message"] == "Open house on Sunday" }.body["guid"] })
    }

    /** A finger's short swipe, [up] or down (40 px), on what shows of a contacts page: its [list] where it shows, else the recent [strip] above it. */
    private fun swipe(a: Activity, list: View, strip: View, up: Boolean) {
        val r = android.graphics.Rect()
        listOf(list, strip).first { it.getGlobalVisibleRect(r) && r.height() > 8 }
        val x = r.exactCenterX(); val y = r.exactCenterY(); val t = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, dy: Float, ms: Long) = android.view.MotionEvent.obtain(t, t + ms, action, x, if (up) y - dy else y + dy, 0).also { a.window.decorView.dispatchTouchEvent(it); it.recycle() }
        touch(android.view.MotionEvent.ACTION_DOWN, 0f, 0)
        for (k in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, 4f * k, 16L * k)
        touch(android.view.MotionEvent.ACTION_UP, 40f, 200)
        host.idle(300)
    }

    /** As a picker, the contacts opened with the intent DocSendActivity builds hand the picked client back as the result. */
    @Test
    fun theContactsPickerHandsThePickedContactBack() {
        host.signIn(StubData.LO_EMAIL)
        shadowOf(host.app).clearNextStartedActivities()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // DocSendActivity.startContactPicker: ContactsActivityTarget's class (always the tabbed contacts) with EXTRA_SELECT_CONTACT.
        caller.startActivityForResult(Intent(caller, TabbedContactsActivity::class.java).putExtra("EXTRA_SELECT_CONTACT", true), 1)
        val picker = host.follow(caller) as TabbedContactsActivity
        val client = host.data { contacts.first { it.email == StubData.BORROWER_EMAIL } }
        host.waitFor { rowOf(picker, client.firstName) != null }
        rowOf(picker, client.firstName)!!.tap()
        host.waitFor { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(client.guid, shadowOf(picker).resultIntent.getParcelableExtra<com.ralmetia.contacts.ContactReference>("EXTRA_SELECTED_CONTACT_ID")!!.guid)
    }

    /** With caller ID on, a stored contact's number gives the contact's name and an unknown number none; turned off in settings, no lookup is answered. */
    @Test
    fun callerIdNamesStoredContactsOnlyWhileItIsOn() {
        val contacts = openOfficersContacts()
        host.waitFor { texts(contacts).contains("Clients (${officersContacts("app_user")})") }
        val lo = host.data { users.first { it.email == StubData.LO_EMAIL } }
        val client = host.data { this.contacts.first { it.type == "app_user" && it.servicerGuid == lo.contactGuid } }
        // The phone app asks the directory provider from its own process, off the main thread.
        fun lookup(number: String): List<String>? = Executors.newSingleThreadExecutor().submit<List<String>?> {
            host.app.contentResolver.query(Uri.parse("content://com.ralmetia.loans.client.sn_caller_id.s__54020/phone_lookup/" + Uri.encode(number)),
                arrayOf(PhoneLookup.DISPLAY_NAME), null, null, null)?.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }.get()
        val formatted = "(${client.phone.take(3)}) ${client.phone.substring(3, 6)}-${client.phone.takeLast(4)}"
        assertEquals(listOf(client.fullName), lookup(formatted))
        assertEquals(listOf(client.fullName), lookup("+1" + client.phone))
        assertEquals(emptyList<String>(), lookup("8015550199"))

        val settings = Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(host.app, AppSettingsActivity::class.java).putExtra("fragmentNumber", 0)).setup().get()
        settings.findViewById<View>(ViewIds.callerIdCheckbox).tap()
        assertNull(lookup(formatted))
    }

    /** With the unified share flow off, the contacts' add button opens the partner flow: a bad phone is refused; the partner is created for the officer with its notification choices; the co-branding preview shows the officer's card and the partner's, in the switch's order; its links are listed; a custom link and a Facebook link (no title field, named by its type) added there are stored for it and lined, laid out, in the last step's preview, whose Continue (on that step only) ends the flow, with no Rx error. */
    @Test
    fun theOfficerAddsAPartnerInThePartnerFlow() {
        // Spinners report a selection once laid out, with the selected view, as on a device (Robolectric's default reports it at once with none).
        System.setProperty(REAL_SPINNER, "true")
        val errors = mutableListOf<Throwable>().also { e -> RxJavaPlugins.setErrorHandler { e += it } }
        val lo = host.data { users.first { it.email == StubData.LO_EMAIL }.apply { flagsOff += "unified_share_flow_enabled" } }
        val contacts = openOfficersContacts()
        contacts.findViewById<View>(R.id.add_new_contact_button).tap()
        val flow = host.follow(contacts) as PartnerFlowActivity
        host.waitFor { flow.findViewById<View>(R.id.partner_first_name) != null }
        // The form reads its words: each field's hint on the layout around it, the four notification switches, the buttons.
        assertEquals(listOf("First name", "Last name", "Phone", "Email"), listOf(R.id.first_name_layout, R.id.last_name_layout,
            R.id.mobile_number_layout, R.id.email_layout).map { flow.findViewById<TextInputLayout>(it).hint.toString() })
        listOf("Add partner", "Email the partner about app usage", "Email the partner milestone updates", "Alert the partner at each milestone",
            "Alert the partner when documents are uploaded", "Continue", "Skip full setup").forEach { assertTrue(it, texts(flow).contains("] $it\n")) }
        fun tap(words: String, root: View = flow.window.decorView) = host.clickableText(root) { it.isShown && it.text.toString() == words }.tap()
        fun type(id: Int, text: String) = flow.findViewById<EditText>(id).setText(text)
        type(R.id.partner_first_name, "Rita"); type(R.id.partner_last_name, "Realtor")
        type(R.id.partner_email, "rita.realtor@example.com"); type(R.id.partner_mobile_number, "555-01")
        flow.findViewById<View>(R.id.email_milestone_updates_switch).tap()
        tap("Continue")
        host.idle(300)
        assertEquals("Need phone number", flow.findViewById<TextInputLayout>(R.id.mobile_number_layout).error)
        assertEquals(flow.findViewById<View>(R.id.mobile_number_layout), flow.findViewById<View>(R.id.partner_mobile_number).parent.parent)

        type(R.id.partner_mobile_number, "(512) 555-0188")
        tap("Continue")
        host.waitFor { host.data { this.contacts.any { it.email == "rita.realtor@example.com" } } }
        val rita = host.data { this.contacts.first { it.email == "rita.realtor@example.com" } }
        assertEquals(listOf("partner", "Rita Realtor", "5125550188", lo.contactGuid), host.data { listOf(rita.type, rita.fullName, rita.phone, rita.servicerGuid) })
        val choices = mapOf("send_install_notifications" to true, "email_milestone_progress" to false, "push_milestone_progress" to true, "push_document_upload_notification" to true)
        assertEquals(choices, host.data { rita.notifications.toMap() })

        // The co-branding step saves the partner again and opens its links, as the server lists them (a new partner has none of its own).
        val pager = flow.findViewById<NoSwipeViewPager>(R.id.partnerViewPager)
        host.waitFor { pager.currentItem == 1 }
        // The co-branding step previews the app: the officer's card, then the new partner's; the order switch puts the partner first.
        val order = flow.findViewById<android.widget.Switch>(R.id.row_order_switch)
        assertEquals(listOf("Edit photo", "Edit logo", "Show the partner first", "Next"), listOf(R.id.add_photo_button, R.id.add_logo_button,
            R.id.row_order_switch, R.id.next_button).map { flow.findViewById<TextView>(it).text.toString() })
        fun cards() = (order.parent as View).findViewById<View>(R.id.mockup_container).let { m ->
            listOf(R.id.primary_profile_view, R.id.secondary_profile_view).map { m.findViewById<View>(it)?.findViewById<TextView>(R.id.profile_title_line_1)?.text?.toString() } }
        val officer = host.data { contactOf(lo)!!.fullName }
        host.waitFor { cards() == listOf(officer, "Rita") }
        order.tap()
        host.waitFor { cards() == listOf("Rita", officer) }
        order.tap()
        host.waitFor { cards() == listOf(officer, "Rita") }
        val saves = host.server.requestLog.count { it.startsWith("POST /app_api/v1/contact/partner") }
        tap("Next", order.parent as View)
        host.waitFor { pager.currentItem == 2 && host.server.requestLog.last().startsWith("GET /api/v1/links") }
        assertEquals(saves + 1, host.server.requestLog.count { it.startsWith("POST /app_api/v1/contact/partner") })
        assertEquals(choices, host.data { rita.notifications.toMap() }) // the second save sends back what the server answered
        val list = flow.findViewById<RecyclerView>(R.id.button_list)
        assertEquals(host.data { links.count { it.contactGuid == rita.guid } }, list.adapter!!.itemCount)

        // A custom link (the first type) needs both fields (blank ones are marked and nothing is sent); the server stores it for the partner.
        host.idle(1000) // the links response (with the link types) reaches the list
        assertEquals(listOf("Add link", "Next"), listOf(R.id.btn_new_link, R.id.btn_navigate_next).map { flow.findViewById<TextView>(it).text.toString() })
        flow.findViewById<View>(R.id.btn_new_link).tap()
        host.waitFor { list.childCount == 1 }
        val row = list.getChildAt(0)
        // The row tells the web address from the button's title; its delete mark has a size.
        assertEquals(listOf("Link URL", "Button title"), listOf(row.findViewById<EditText>(R.id.button_url_input).hint.toString(),
            row.findViewById<TextInputLayout>(R.id.button_custom_title).hint.toString()))
        row.findViewById<View>(R.id.delete_button).checkTappable()
        flow.findViewById<View>(R.id.btn_navigate_next).tap()
        assertEquals(flow.getString(R.string.contact_partner_custom_button_url_error), row.findViewById<EditText>(R.id.button_url_input).error)
        assertEquals(flow.getString(R.string.contact_partner_custom_button_custom_title_error), row.findViewById<EditText>(R.id.button_custom_input).error)
        row.findViewById<EditText>(R.id.button_url_input).setText("https://rita.example/listings")
        row.findViewById<EditText>(R.id.button_custom_input).setText("Rita's listings")
        // A Facebook link has no title field; the last step's Continue is not on this step (it would end the flow with nothing stored).
        // A row added above it by mistake is deleted (its mark tapped twice): the Facebook row moves up and its edits stay its own.
        repeat(2) { flow.findViewById<View>(R.id.btn_new_link).tap() }
        fun linkRow(at: Int): View? = list.findViewHolderForAdapterPosition(at)?.itemView?.takeIf { it.isShown }
        host.waitFor { list.scrollToPosition(2); linkRow(2) != null }
        linkRow(2)!!.findViewById<Spinner>(R.id.button_spinner).apply { checkTappable(); setSelection((0 until count).single { getItemAtPosition(it) == "Facebook" }) }
        host.idle(300)
        host.waitFor { list.scrollToPosition(1); linkRow(1) != null }
        linkRow(1)!!.findViewById<View>(R.id.delete_button).let { mark -> repeat(2) { mark.tap() } }
        host.waitFor { list.adapter!!.itemCount == 2 }
        host.idle(1000)
        val facebook = linkRow(1)!!
        assertFalse(facebook.findViewById<View>(R.id.button_custom_title).isShown)
        facebook.findViewById<EditText>(R.id.button_url_input).setText("https://facebook.com/rita")
        assertFalse(flow.findViewById<View>(R.id.continue_button_page_4).getGlobalVisibleRect(Rect()))
        flow.findViewById<View>(R.id.btn_navigate_next).tap()
        host.waitFor { host.data { links.count { it.contactGuid == rita.guid } == 2 } }
        assertEquals(listOf(listOf("Rita's listings", "https://rita.example/listings", "0"), listOf("Facebook", "https://facebook.com/rita", "1")),
            host.data { links.filter { it.contactGuid == rita.guid }.map { listOf(it.title, it.url, it.linkType) } })

        // The last step previews the app with a line, laid out, for each link; its Continue shares the app with the partner and ends the flow.
        fun lines() = host.views(flow.window.decorView).filter { it.id == R.id.linkNameLine && it.isShown && it.width > 0 && it.height > 0 }.map { (it as TextView).text.toString() }.toList()
        host.waitFor { pager.currentItem == 3 && lines() == listOf("Rita's listings", "Facebook") }
        flow.findViewById<View>(R.id.closeButton).checkTappable()
        assertEquals("Continue", flow.findViewById<TextView>(R.id.continue_button_page_4).text.toString())
        flow.findViewById<View>(R.id.continue_button_page_4).tap()
        host.waitFor { flow.isFinishing }
        assertEquals(emptyList<Throwable>(), errors) // no step's late mockup reaches a page the pager let go
    }

    /** The officer's share flow as the contacts' share button opens it, inviting a borrower (or whom [who] picks). */
    private fun openShareFlow(who: Int = R.id.who_option_borrower): UnifiedShareFlowActivity {
        val contacts = openOfficersContacts()
        contacts.findViewById<View>(R.id.add_new_contact_button).tap()
        val flow = host.follow(contacts) as UnifiedShareFlowActivity
        host.waitFor { flow.findViewById<View>(who) != null }
        // Until Borrower or Partner is picked, the form shows the choice alone: no field, error or blank row.
        assertEquals("", flow.blankRows())
        assertFalse(texts(flow), texts(flow).contains("Invalid") || flow.findViewById<View>(R.id.share_email).isShown)
        press(flow.window.decorView, who)
        host.idle(300)
        return flow
    }

    private fun press(parent: View, id: Int) = parent.findViewById<View>(id).findViewById<View>(R.id.button).tap()
    private fun UnifiedShareFlowActivity.type(id: Int, text: String) = findViewById<View>(id).findViewById<EditText>(R.id.snui_input_edit_text).setText(text)
    private fun UnifiedShareFlowActivity.sheet() = supportFragmentManager.findFragmentByTag("UnifiedShareFlowBottomSheet") as? DialogFragment

    /** The share form's shown rows that read no words (an input aside), by their ids' names. */
    private fun UnifiedShareFlowActivity.blankRows(): String = (findViewById<View>(R.id.share_name).parent as android.view.ViewGroup).let { form ->
        (0 until form.childCount).map { form.getChildAt(it) }.filter { row -> row.isShown && host.views(row).none { it is EditText } &&
            host.views(row).none { it is TextView && it.isShown && it.text.isNotBlank() } }.joinToString { it.resources.getResourceEntryName(it.id) } }

    /** Sends the filled form by email from the share sheet. */
    private fun UnifiedShareFlowActivity.sendByEmail() {
        findViewById<View>(R.id.share_button).tap()
        host.waitFor { sheet()?.dialog?.isShowing == true }
        press(sheet()!!.dialog!!.window!!.decorView, R.id.bottom_sheet_email)
    }

    /** The officer invites a new borrower from the contacts' share button: a short phone and a bad email are refused by their error rows' words; the prospect is created for the officer, the invite emailed and texted. */
    @Test
    fun theOfficerInvitesANewProspectInTheShareFlow() {
        val lo = host.data { users.first { it.email == StubData.LO_EMAIL } }
        val flow = openShareFlow()
        // "Select a partner" lists the officer's partners; the picked one shows in the agent row, whose Remove mark takes it off again.
        val partner = host.data { contacts.first { it.type == "partner" && it.servicerGuid == lo.contactGuid } }
        assertEquals("", flow.blankRows())
        host.clickableText(flow.window.decorView) { it.isShown && it.text.toString() == "Select a partner" }.tap()
        host.waitFor { rowOf(flow, partner.firstName) != null }
        rowOf(flow, partner.firstName)!!.tap()
        host.waitFor { flow.findViewById<View>(R.id.agent_selector)?.isShown == true }
        assertEquals(partner.fullName, flow.findViewById<TextView>(R.id.included_agent_name).text.toString())
        assertTrue(texts(flow).contains("] Co-branding partner\n") && flow.blankRows().isEmpty())
        flow.findViewById<View>(R.id.agent_selector).checkTappable()
        flow.findViewById<ImageView>(R.id.agent_clear).also { assertEquals("Remove", it.contentDescription); assertNotNull(it.drawable) }.tap()
        host.waitFor { flow.findViewById<View>(R.id.share_include_partner).isShown }
        // A short phone, then a bad email, is refused, each by its error row's words.
        flow.type(R.id.share_name, "Pat Prospect"); flow.type(R.id.share_phone, "(512) 555-01"); flow.type(R.id.share_email, "pat.prospect@")
        flow.findViewById<View>(R.id.share_button).tap()
        host.idle(500)
        assertTrue(texts(flow), texts(flow).contains("] Invalid phone number\n"))
        flow.type(R.id.share_phone, "(512) 555-0143")
        flow.findViewById<View>(R.id.share_button).tap()
        host.idle(500)
        assertTrue(texts(flow), texts(flow).let { it.contains("] Invalid email\n") && !it.contains("Invalid phone") })
        assertNull(flow.sheet())
        assertFalse("Share is greyed out while the email is invalid", flow.findViewById<View>(R.id.share_button).isEnabled)

        flow.type(R.id.share_email, "pat.prospect@example.com")
        flow.sendByEmail()
        host.waitFor { flow.isFinishing }
        val pat = host.data { contacts.single { it.email == "pat.prospect@example.com" } }
        assertEquals(listOf("prospect", "Pat Prospect", "5125550143", lo.contactGuid, true), host.data { listOf(pat.type, pat.fullName, pat.phone, pat.servicerGuid, pat.sentEmail) })
        assertEquals(mapOf("kind" to "email", "email_type" to "SHARE_APP", "email" to pat.email, "servicer_guid" to lo.contactGuid), host.data { sentMessages.last().body })
        assertEquals("smsto:5125550143", shadowOf(flow).nextStartedActivity.dataString)
    }

    /** Inviting an email the officer already has among its contacts creates no second prospect and sends no invite; with an email of its own, Text invites Sam, which the server is asked to text. */
    @Test
    fun anInviteToAnEmailTheOfficerHasIsNotSentButOneByTextIs() {
        val lo = host.data { users.first { it.email == StubData.LO_EMAIL } }
        val known = host.data { contacts.first { it.type == "app_user" && it.servicerGuid == lo.contactGuid } }
        val flow = openShareFlow()
        flow.type(R.id.share_name, "Sam Again"); flow.type(R.id.share_phone, "(512) 555-0166"); flow.type(R.id.share_email, known.email)
        // The email's search lists the known client under the field, its email in words.
        val found = flow.findViewById<SNUISearchDropdown>(R.id.share_email).popUpWindow
        host.waitFor { found.isShowing && found.listView?.let { l -> host.views(l).any { it.id == R.id.search_item_primary && it.isShown && it.width > 0 && it.height > 0 && (it as TextView).text.toString() == known.email } } == true }
        found.dismiss()
        val asked = host.server.requestLog.size
        flow.sendByEmail()
        host.waitFor { host.server.requestLog.size > asked }
        host.idle(1500)
        assertEquals(1, host.data { contacts.count { it.email == known.email } })
        assertTrue(host.data { sentMessages.isEmpty() })
        assertFalse(flow.isFinishing)

        flow.type(R.id.share_email, "sam.again@example.com")
        flow.findViewById<View>(R.id.share_button).tap()
        host.waitFor { flow.sheet()?.dialog?.isShowing == true }
        press(flow.sheet()!!.dialog!!.window!!.decorView, R.id.bottom_sheet_text)
        host.waitFor { flow.isFinishing }
        val sam = host.data { contacts.single { it.fullName == "Sam Again" } }
        assertTrue(host.data { sam.sentText })
        assertEquals(mapOf("kind" to "text", "phone" to "5125550166", "servicer_guid" to lo.contactGuid), host.data { sentMessages.single().body })
    }

    /** Inviting a partner: no name and a bad email with a good phone stay on the form, each error row in words and no blank error row; past the form, the customization step previews the app with the officer's card (from the server's profile) first and the new partner's second; the links step asks to add a link for Paula, a link card's fields read Link URL and Link title; past the links, emailing from the share sheet creates the partner for the officer and sends it the partner invite. */
    @Test
    fun theShareFlowPreviewsTheAppForANewPartner() {
        val flow = openShareFlow(R.id.who_option_salesperson)
        flow.type(R.id.share_phone, "(512) 555-0150"); flow.type(R.id.share_email, "paula@partner")
        flow.findViewById<View>(R.id.share_button).tap()
        host.idle(1500)
        assertTrue(texts(flow), texts(flow).contains("] Invalid email\n") && texts(flow).contains("] Enter a name\n") && flow.findViewById<View>(R.id.app_customize_next_button) == null)
        assertFalse("Share is greyed out while the email is invalid", flow.findViewById<View>(R.id.share_button).isEnabled)
        assertFalse(flow.findViewById<View>(R.id.lo_selector_error).isShown)
        flow.type(R.id.share_name, "Paula Partner")
        // Every row the partner form shows reads words (the toggles' labels too).
        assertEquals("", flow.blankRows())
        assertTrue(texts(flow).contains("] Notify the partner of new documents\n"))
        flow.type(R.id.share_email, "paula.partner@example.com")
        host.clickableText(flow.window.decorView) { it.isShown && it.text.toString() == "Skip" }.checkTappable()
        flow.findViewById<View>(R.id.share_button).tap()
        host.waitFor { flow.findViewById<View>(R.id.app_customize_next_button) != null }
        fun card(id: Int) = flow.findViewById<View>(id).findViewById<TextView>(R.id.profile_card_name).text.toString()
        val lo = host.data { contactOf(users.first { it.email == StubData.LO_EMAIL })!! }
        assertEquals(listOf(lo.fullName, "Paula Partner"), listOf(card(R.id.mock_primary_profile), card(R.id.mock_secondary_profile)))
        // Edit photo opens the picture sheet: Take a picture, or Use a saved picture, which asks for an image.
        assertEquals("Edit photo", flow.findViewById<View>(R.id.share_flow_customize_photo_button).findViewById<TextView>(R.id.button_label).text.toString())
        press(flow.window.decorView, R.id.share_flow_customize_photo_button)
        fun picSheet() = (flow.supportFragmentManager.findFragmentByTag("UnifiedShareFlowPicBottomSheet") as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView
        host.waitFor { picSheet() != null }
        host.clickableText(picSheet()!!) { it.text.toString() == "Take a picture" }.checkTappable()
        host.clickableText(picSheet()!!) { it.text.toString() == "Use a saved picture" }.tap()
        host.idle(300)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(flow).nextStartedActivity.action)

        assertEquals("Next", flow.findViewById<TextView>(R.id.app_customize_next_button).text.toString())
        flow.findViewById<View>(R.id.app_customize_next_button).tap()
        host.waitFor { flow.findViewById<View>(R.id.shareFlowNextButton) != null }
        assertTrue(texts(flow), texts(flow).contains("] Add a custom link for Paula?\n"))
        // Add link adds a link card; its Delete mark takes the card off.
        assertEquals("Add link", flow.findViewById<View>(R.id.shareFlowAddLinkButton).findViewById<TextView>(R.id.button_label).text.toString())
        press(flow.window.decorView, R.id.shareFlowAddLinkButton)
        host.idle(300)
        // The card's two fields take the screen's width; Next keeps its size below the card.
        listOf(R.id.customLinkUrl, R.id.customLinkTitle).forEach { assertTrue(flow.findViewById<View>(it).width > flow.window.decorView.width / 2) }
        assertEquals(listOf("Link URL", "Link title"), listOf(R.id.customLinkUrl, R.id.customLinkTitle).map { flow.findViewById<View>(it).findViewById<EditText>(R.id.snui_input_edit_text).hint.toString() })
        flow.findViewById<View>(R.id.shareFlowNextButton).checkTappable()
        flow.findViewById<ImageView>(R.id.customLinkDelete).also { assertEquals("Delete", it.contentDescription); assertNotNull(it.drawable) }.tap()
        host.idle(300)
        assertNull(flow.findViewById<View>(R.id.customLinkDelete))
        assertEquals("Next", flow.findViewById<TextView>(R.id.shareFlowNextButton).text.toString())
        flow.findViewById<View>(R.id.shareFlowNextButton).tap()
        host.waitFor { flow.sheet()?.dialog?.isShowing == true }
        press(flow.sheet()!!.dialog!!.window!!.decorView, R.id.bottom_sheet_email)
        host.waitFor { host.data { sentMessages.isNotEmpty() } }
        val paula = host.data { contacts.single { it.email == "paula.partner@example.com" } }
        assertEquals(listOf("partner", "Paula Partner", "5125550150", lo.guid), host.data { listOf(paula.type, paula.fullName, paula.phone, paula.servicerGuid) })
        assertEquals(mapOf("kind" to "email", "email_type" to "PARTNER_SHARE_APP", "email" to paula.email, "servicer_guid" to lo.guid), host.data { sentMessages.last().body })
    }

    /** Inviting a borrower as a partner user: its form shows no blank row (no whom-to-invite choice) and the loan officer's picker under its label; the invite is a prospect of that officer and of the partner, with the typed note. */
    @Test
    fun aPartnerInvitesABorrowerWithANote() {
        host.signIn(StubData.PARTNER_EMAIL)
        val contacts = host.home() as TabbedContactsActivity
        val me = host.data { contactOf(users.first { it.email == StubData.PARTNER_EMAIL })!! }
        val lo = host.data { contact(me.servicerGuid)!! }
        contacts.findViewById<View>(R.id.add_new_contact_button).tap()
        val flow = host.follow(contacts) as UnifiedShareFlowActivity
        host.waitFor { texts(flow).contains("] ${lo.fullName}\n") }
        assertEquals("", flow.blankRows())
        assertEquals("Loan officer", flow.findViewById<TextView>(R.id.profile_loader_label).text.toString())
        flow.type(R.id.share_name, "Nadia New"); flow.type(R.id.share_phone, "(512) 555-0177"); flow.type(R.id.share_email, "nadia@example.com")
        flow.type(R.id.note_input, "Met at the open house")
        flow.sendByEmail()
        host.waitFor { flow.isFinishing }
        val nadia = host.data { this.contacts.single { it.email == "nadia@example.com" } }
        assertEquals(listOf("prospect", lo.guid, me.guid, "Met at the open house", true), host.data { listOf(nadia.type, nadia.servicerGuid, nadia.partnerGuid, nadia.note, nadia.sentEmail) })
    }

    /** The borrower's home (the unified share flow off) with the share sheet that its "Share this app" entry opens. */
    private fun openBorrowersShareSheet(): Pair<FragmentActivity, View> {
        val home = host.home() as FragmentActivity
        host.waitFor { rowOf(home, "Share this app") != null }
        rowOf(home, "Share this app")!!.tap()
        host.idle(500)
        return home to (home.supportFragmentManager.findFragmentByTag("SHARE_REQUEST") as DialogFragment).requireView()
    }

    /** A messaging app is installed on this device. */
    private fun installMessagingApp() {
        val sms = ComponentName("com.example.sms", "com.example.sms.Compose")
        shadowOf(host.app.packageManager).addActivityIfNotPresent(sms)
        shadowOf(host.app.packageManager).addIntentFilterForActivity(sms, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("smsto") })
    }

    /**
     * Sharing the app from the officer's home, with the unified share flow off: the feed's "Share app" action shares the officer's own
     * profile (the request names it); for a new borrower, once named, with Parker picked as co-brand, its preview shows the
     * officer's card and Parker's.
     */
    @Test
    fun theOfficersShareFromHomePreviewsItsAppWithItsPartner() {
        host.data { users.first { it.email == StubData.LO_EMAIL }.flagsOff += "unified_share_flow_enabled" }
        host.signIn(StubData.LO_EMAIL)
        val feed = host.home() as FragmentActivity
        val cards = feed.findViewById<RecyclerView>(R.id.card_list)
        var at = 0
        host.waitFor { cards.scrollToPosition(at++ % cards.adapter!!.itemCount); feed.findViewById<View>(R.id.quick_actions_toggle)?.isShown == true }
        feed.findViewById<View>(R.id.quick_actions_toggle).tap()
        host.waitFor { rowOf(feed, "Share app") != null }
        rowOf(feed, "Share app")!!.tap()
        host.idle(500)
        val sheet = (feed.supportFragmentManager.findFragmentByTag("SHARE_REQUEST") as DialogFragment).requireView()
        host.clickableText(sheet) { it.text.toString() == "Share with a borrower" }.tap()
        host.waitFor { host.screen(sheet).contains("Create a new contact") }
        sheet.findViewById<View>(R.id.create_new).tap()
        host.idle(500)
        val share = host.follow(feed) as ShareActivity
        host.waitFor { texts(share).contains("] Share with a borrower\n") }
        share.findViewById<EditText>(R.id.share_first_name).setText("Sam")
        share.findViewById<EditText>(R.id.share_phone_number).setText("5125550177")
        share.findViewById<View>(R.id.share_next_button).tap()
        host.waitFor { texts(share).contains("] Select a partner\n") && rowOf(share, "Parker") != null }
        rowOf(share, "Parker")!!.tap()
        fun cards() = host.views(share.window.decorView).filter { it.id == R.id.profile_card_name && it.isShown }.map { (it as TextView).text.toString() }.toList()
        host.waitFor { texts(share).contains("] Preview your app\n") && cards() == listOf("Olivia Officer", "Parker Partner") }
    }

    /** With the unified share flow off, the borrower's home share entry opens the share sheet (its choices labelled); a new contact is texted the partner's and officer's sharing text from the server; the server holds it as a texted prospect of the partner and officer; the share is reported to the server. */
    @Test
    fun theBorrowerSharesTheAppFromHome() {
        val me = host.data { users.first { it.email == StubData.BORROWER_EMAIL }.apply { flagsOff += "unified_share_flow_enabled" } }
        val main = host.signIn(StubData.BORROWER_EMAIL)
        val (home, sheet) = openBorrowersShareSheet()
        // The sheet's choices are labelled.
        assertEquals("[MaterialTextView] Quick share by text or email\n[MaterialTextView] Choose an existing contact\n[MaterialTextView] Create a new contact\n[MaterialTextView] How do you want to share?\n", host.screen(sheet))
        sheet.findViewById<View>(R.id.create_new).tap()
        host.idle(500)
        val share = host.follow(home) as ShareActivity
        share.findViewById<EditText>(R.id.share_first_name).setText("Sam")
        share.findViewById<EditText>(R.id.share_phone_number).setText("5125550177")
        share.findViewById<View>(R.id.share_next_button).tap()
        installMessagingApp()
        share.findViewById<View>(R.id.share_text_button).tap()
        host.waitFor { texts(share).contains("Sent") }

        val partner = host.data { contact(contactOf(me)!!.partnerGuid)!! }
        val text = shadowOf(share).nextStartedActivity.also { assertEquals("smsto:5125550177", it.dataString) }.getStringExtra(Intent.EXTRA_TEXT)!!
        listOf(partner.fullName, host.data { contact(partner.servicerGuid)!!.fullName }, "/p/").forEach { assertTrue("$it in $text", text.contains(it)) }
        host.waitFor { host.data { contacts.any { it.phone == "5125550177" } } }
        val sam = host.data { contacts.single { it.phone == "5125550177" } }
        assertEquals(listOf("prospect", "Sam", true, false, partner.guid, host.data { servicerFor(me).guid }),
            host.data { listOf(sam.type, sam.fullName, sam.sentText, sam.sentEmail, sam.partnerGuid, sam.servicerGuid) })
        // The launcher's stats uploader sends the recorded share on a later tick (one a second here): the share is
        // stored off the main thread, and a tick before it is stored sends nothing. An earlier test's share in this
        // class (the picker's) can reach this server first, so the wait is for this share's own stat.
        var tick = 0L
        host.waitFor {
            if (System.currentTimeMillis() - tick > 1000) { tick = System.currentTimeMillis(); main.statsUploader.checkForNewStats() }
            host.data { stats.toString().contains("msg={destination=sms, value=5125550177}") }
        }
        assertTrue(host.data { stats.toString() }, host.data { stats.toString().contains("type=shared_app, timestamp") })
    }

    /**
     * The officer's share picker: the contacts' create-new row opens the share sheet; sharing with a borrower and choosing an
     * existing contact opens the picker, whose Borrowers list heads each group with its name, above its own rows (the borrowers
     * of the officer's loans, then the clients). Bailey's row opens the share at "Select a partner", listing the officer's partners;
     * Finley's row previews the app with the officer's card and Finley's; at "how" Next is gone; Email with no mail app says so and
     * sends nothing; with one (Bailey has an address) mails Bailey Finley's app, the message typed reaches the server as Bailey's note, and only Done is left. The loans are asked for
     * at most twice meanwhile.
     */
    @Test
    fun theOfficerSharesWithAClientPickedFromItsBorrowerGroups() {
        val contacts = openOfficersContacts()
        host.waitFor { rowOf(contacts, "Create a new contact") != null }
        rowOf(contacts, "Create a new contact")!!.tap()
        fun sheet() = (contacts.supportFragmentManager.findFragmentByTag("SHARE_REQUEST") as? DialogFragment)?.view
        host.waitFor { sheet()?.let { host.screen(it) }?.contains("Share with a borrower") == true }
        host.clickableText(sheet()!!) { it.text.toString() == "Share with a borrower" }.tap()
        host.waitFor { sheet()?.let { host.screen(it) }?.contains("Choose an existing contact") == true }
        host.clickableText(sheet()!!) { it.text.toString() == "Choose an existing contact" }.tap()
        host.idle(500)
        fun loansAsked() = host.server.requestLog.count { it.startsWith("GET /app_api/v1/loans") }
        val loansBefore = loansAsked()
        val picker = host.follow(contacts) as ChooseContactActivity
        // The loans' borrowers without an account (Casey on the purchase, Drew in the refinance's second pair), then the clients.
        host.waitFor { texts(picker).contains("Drew") }
        // The contacts' "Share app" is for sharing, not picking: the picker doesn't show it.
        assertFalse(texts(picker).contains("Share app"))
        assertTrue(texts(picker), Regex("] Borrowers\n\\[\\w+] Casey\n.*\n\\[\\w+] Drew\n").containsMatchIn(texts(picker)))
        val rows = host.views(picker.window.decorView).filterIsInstance<RecyclerView>().first { host.screen(it).contains("Drew") }
        val seen = (0 until rows.adapter!!.itemCount).joinToString("") { i -> rows.scrollToPosition(i); host.idle(100); host.screen(rows) }
        assertTrue(seen, Regex("] Clients\n\\[\\w+] Bailey\n").containsMatchIn(seen))

        rowOf(picker, "Bailey")!!.tap()
        host.waitFor { picker.isFinishing }
        val share = generateSequence { shadowOf(picker).nextStartedActivity }.first { it.component?.className == ShareActivity::class.java.name }
            .let { Robolectric.buildActivity(ShareActivity::class.java, it).setup().get() }
        val finley = host.data { this.contacts.first { it.firstName == "Finley" } }
        host.waitFor { texts(share).contains("] Select a partner\n") && rowOf(share, "Parker") != null && rowOf(share, "Finley") != null }
        rowOf(share, "Finley")!!.tap()
        fun cards() = host.views(share.window.decorView).filter { it.id == R.id.profile_card_name && it.isShown }.map { (it as TextView).text.toString() }.toList()
        host.waitFor { texts(share).contains("] Preview your app\n") && cards() == listOf("Olivia Officer", finley.fullName) }
        share.findViewById<View>(R.id.share_next_button).tap()
        host.waitFor { texts(share).contains("] How do you want to share?\n") && host.server.requestLog.any { it.startsWith("GET /app_api/v1/sharing_content/partner/${finley.guid}") } }
        assertEquals(listOf("Text", "Email"), listOf(R.id.share_text_button, R.id.share_email_button).map { share.findViewById<TextView>(it).text.toString() })
        assertFalse(share.findViewById<View>(R.id.share_next_button).isShown) // "how" is the last step before sent
        // With no mail app, Email says so and the share stays at "how", not sent.
        host.idle(300)
        share.findViewById<EditText>(R.id.share_message).apply { checkTappable(); setText("Bailey, here is the app we talked about.") }
        share.findViewById<View>(R.id.share_email_button).tap()
        host.idle(300)
        assertEquals("Couldn't share by email.", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(share), texts(share).contains("] How do you want to share?\n") && !texts(share).contains("Sent"))
        assertTrue(host.server.requestLog.none { it.startsWith("POST /api/v1/prospects") })
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(host.app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(host.app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        share.findViewById<View>(R.id.share_email_button).tap()
        host.waitFor { texts(share).contains("Sent") }
        assertEquals(listOf(false, true), listOf(R.id.share_next_button, R.id.share_done_button).map { share.findViewById<View>(it).isShown })
        // The borrowers come from the loans refresh once, not again for each contact it stores, while the picker and the share are open.
        assertTrue("${loansAsked() - loansBefore} loans requests", loansAsked() - loansBefore <= 2)
        val email = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(StubData.BORROWER_EMAIL, email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals("Get the mortgage app from ${finley.fullName} and Olivia Officer", email.getStringExtra(Intent.EXTRA_SUBJECT))
        val bailey = host.data { this.contacts.single { it.email == StubData.BORROWER_EMAIL } }
        host.waitFor { host.data { bailey.sentEmail && bailey.note == "Bailey, here is the app we talked about." } }
    }

    /** The device's address book as the contacts provider serves it: Nora with a mobile number and an email, Omar with a number. */
    class PhoneBook : ContentProvider() {
        private val rows = listOf(listOf(7L, "Nora Neighbor", Phone.CONTENT_ITEM_TYPE, "5125550191"), listOf(7L, "Nora Neighbor", Email.CONTENT_ITEM_TYPE, "nora@example.com"),
            listOf(8L, "Omar Other", Phone.CONTENT_ITEM_TYPE, "5125550192"))
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor = MatrixCursor(projection).apply {
            rows.forEach { (id, name, type, data) -> addRow(projection!!.map { mapOf(Data.CONTACT_ID to id, Data.DISPLAY_NAME_PRIMARY to name, Data.MIMETYPE to type, Data.DATA1 to data)[it] }) }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The share sheet's "Choose an existing contact" opens the picker on the borrower's phone contacts (permission granted); Nora's row opens the share at its method step, and Text goes to her number. */
    @Test
    fun theBorrowerPicksAPhoneContactToShareWith() {
        host.data { users.first { it.email == StubData.BORROWER_EMAIL }.flagsOff += "unified_share_flow_enabled" }
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.buildContentProvider(PhoneBook::class.java).create(ContactsContract.AUTHORITY)
        host.signIn(StubData.BORROWER_EMAIL)
        val (home, sheet) = openBorrowersShareSheet()
        sheet.findViewById<View>(R.id.choose_existing).tap()
        host.idle(500)
        val picker = host.follow(home) as ChooseContactActivity
        host.waitFor { rowOf(picker, "Nora Neighbor") != null }
        assertTrue(texts(picker).contains("Phone contacts"))
        rowOf(picker, "Nora Neighbor")!!.tap()
        host.waitFor { picker.isFinishing }

        val share = host.follow(picker) as ShareActivity
        host.waitFor { texts(share).contains("How do you want to share?") }
        installMessagingApp()
        share.findViewById<View>(R.id.share_text_button).tap()
        host.waitFor { texts(share).contains("Sent") }
        assertEquals("smsto:5125550191", shadowOf(share).nextStartedActivity.dataString)
    }
}
