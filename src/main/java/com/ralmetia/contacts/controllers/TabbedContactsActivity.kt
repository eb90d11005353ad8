/*
 * Contacts screen that sets up a toolbar router, picks a layout by the EXTRA_SELECT_CONTACT flag,
 * and hosts a CrmSyncFragment whose callback, initUi, builds the contact tabs once a sync status
 * arrives. Which tabs appear depends on the user's role and, for partners, on the CRM vendor type.
 * The search field feeds the ViewModel's search and toggles a clear button. updateTabStyles and
 * updateTabTitle restyle the tabs' custom views. updateTabTitle relies on sourceTabs being in the
 * same order as the pager adapter's pages, since it finds a tab's index through that list.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.ralmetia.ViewIds
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.hideKeyboardOnTouch
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.initSideNav
import com.ralmetia.ui.dialog.SnackbarHelper
import com.ralmetia.contacts.views.CrmSyncFragment
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.contacts.SyncStatus
import com.ralmetia.contacts.VendorType
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.loans.client.activities.LoanTabsPagerAdapter
import com.ralmetia.loans.client.app.R
import com.ralmetia.sharing.ContactCategory
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class TabbedContactsActivity : ContactPickerActivity() {


    @Inject
    lateinit var serviceClients: ServiceClients

    val viewModel: ContactsViewModel by viewModels()

    @Inject
    lateinit var profileProvider: ProfileLoader
    /**
     * Tracks whether the search field holds non-blank text, updated after the 100 ms debounce in
     * initSearch.
     */
    private var hasSearchText = false

    /**
     * Created in onCreate with initUi as its callback, so the tab UI is built only when this
     * fragment reports a sync status.
     */
    private lateinit var crmSyncController: CrmSyncFragment

    /**
     * Tab categories in pager order, empty until initUi runs; updateTabTitle maps a category to
     * its tab index through this list.
     */
    private var sourceTabs: List<ContactCategory> = emptyList()

    override fun inject(appComponent: ScreenInjector): Unit =
        appComponent.injectTabbedContactsActivity(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123 is the request code of the share flow started from the toolbar action
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // The safe call means no snackbar is shown if page_layout is absent; the 5000 ms
            // duration replaces the helper's default and the action simply dismisses it.
            findViewById<ConstraintLayout>(ViewIds.page_layout)?.let {
                SnackbarHelper.showSnackbar(it, getString(R.string.email_share_snackbar_text))
                    ?.apply {
                        setAction(getString(R.string.snackbar_hide)) { dismiss() }
                        duration = 5000
                        show()
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val router = createRouter()
        router.reset()
        router.setTitle(R.string.contacts)

        // Both the feature flag and the servicer role are required for the share flow.
        val sharingFlow = userPermissions.hasPermission("unified_share_flow_enabled")
                && userPermissions.isServicer

        if(sharingFlow){
            // When sharingFlow is true, the router is committed inside this callback, after the
            // action listener is set, so the toolbar action appears only once the profile has
            // loaded; on a load error handleLoadError runs and this commit is skipped.
            addDisposable(profileProvider.loadCurrentProfile(false).subscribe({ profile ->
                router.setActionListener(View.OnClickListener {
                    logUtils.logEvent("SHARE_flow_start")
                    val intent = Intent(this, UnifiedShareFlowActivity::class.java)
                    // Adds the partner extra when the user is a servicer or the profile has a
                    // partner; a null partner is put as a null extra.
                    if (userPermissions.isServicer || profile.partner != null) {
                        intent.putExtra("partner", profile.partner?.toPartner())
                    }

                    startActivityForResult(intent, 123)
                })
                router.commit()
            }, ::handleLoadError))
        }

        // Select-contact mode uses setContentLayout, hides the bottom bar and skips the bottom-nav
        // setup and the list-view event.
        if (intent.getBooleanExtra("EXTRA_SELECT_CONTACT", false)) {
            setContentLayout(R.layout.activity_tabbed_contacts, true)
            findViewById<SNBottomNav>(ViewIds.bottomBar).visibility = View.GONE
        } else {
            setContentView(R.layout.activity_tabbed_contacts)
            if (userPermissions.hasPermission("user_has_cobrand") &&
                userPermissions.hasPermission("allowCreatePartner")) {
                router.setActionListener(View.OnClickListener {
                    if (userPermissions.hasPermission("unified_share_flow_enabled")) {
                        startActivity(Intent(this, UnifiedShareFlowActivity::class.java))
                    } else {
                        startPartnerFlow()
                    }
                })
            }

            // Servicers have the contacts button in the first slot and everyone else in the last;
            // initUi and onResume repeat the same choice.
            if (userPermissions.isServicer) {
                initBottomNav(R.id.contactsBtnFirst, R.id.contactsTxtFirst)
            } else {
                initBottomNav(R.id.contactsBtnLast, R.id.contactsTxtLast)
            }

            logUtils.logEvent("CONTACT_list_view")
        }

        // Without the share flow nothing else commits the router, so it is committed here after
        // all listeners are set.
        if(!sharingFlow) { router.commit() }

        // A separate profile load only fills the side navigation, independent of the share-flow
        // load above.
        addDisposable(profileProvider.loadCurrentProfile(false).subscribe({ profile ->
            initSideNav(profile)
        }, ::handleLoadError))

        // The progress bar stays visible until this fragment calls initUi.
        crmSyncController = CrmSyncFragment.newInstance(::initUi)
        val transaction = supportFragmentManager.beginTransaction().apply {
            replace(R.id.crm_sync_container, crmSyncController)
        }
        transaction.commit()
    }


    /**
     * forceReload is ignored; the contact list fragments reload on the local broadcast instead.
     */
    override fun refresh(forceReload: Boolean) {
        sendLocalBroadcast("REFRESH_CONTACTS_FRAGMENT")
    }

    private fun initUi(syncStatus: SyncStatus) {
        ViewUtils.hide(findViewById<SNProgressBar>(ViewIds.progress_bar))
        initSearch()

        // For example, a servicer picking a contact gets CLIENTS and SERVICERS, while a partner
        // with an unlisted CRM type gets PARTNERS and APP_USERS.
        sourceTabs = if(userPermissions.isServicer) {
            if (intent.getBooleanExtra("EXTRA_SELECT_CONTACT", false)) {
                listOf(ContactCategory.CLIENTS, ContactCategory.SERVICERS)
            } else {
                listOf(ContactCategory.PROSPECTS, ContactCategory.CLIENTS, ContactCategory.SERVICERS)
            }
        } else if(userPermissions.isPartner()) {
            when(syncStatus.crmType){
                VendorType.SUREFIRE -> { listOf(ContactCategory.PARTNERS, ContactCategory.APP_USERS, ContactCategory.EXTERNAL) }
                VendorType.TOTAL_EXPERT -> { listOf(ContactCategory.PARTNERS,ContactCategory.APP_USERS,ContactCategory.HERMES) }
                else -> listOf(ContactCategory.PARTNERS, ContactCategory.APP_USERS)
            }
        } else {
            listOf(ContactCategory.PARTNERS, ContactCategory.SERVICERS)
        }

        // With at most three tabs, a limit of 10 keeps every page alive, so pages are not torn
        // down while swiping.
        findViewById<ViewPager>(ViewIds.results_pager).offscreenPageLimit = 10
        findViewById<ViewPager>(ViewIds.results_pager).adapter = SourceTabsAdapter(this, sourceTabs)
        // setupWithViewPager creates the tabs from the adapter, which must happen before initTabs
        // replaces their views.
        findViewById<TabLayout>(ViewIds.results_tab).setupWithViewPager(findViewById<ViewPager>(ViewIds.results_pager))

        if (sourceTabs.size == 1) {
            ViewUtils.hide(findViewById<TabLayout>(ViewIds.results_tab))
        } else {
            ViewUtils.show(findViewById<TabLayout>(ViewIds.results_tab))
            initTabs()
        }

        if (userPermissions.isServicer) {
            findViewById<SNBottomNav>(ViewIds.bottomBar)
                    .setActiveTab(R.id.contactsBtnFirst, R.id.contactsTxtFirst)
        } else {
            findViewById<SNBottomNav>(ViewIds.bottomBar)
                    .setActiveTab(R.id.contactsBtnLast, R.id.contactsTxtLast)
        }

        findViewById<ConstraintLayout>(ViewIds.page_layout).hideKeyboardOnTouch()

        // The CRM sync banner is shown only to non-servicers whose CRM type is configured.
        if(syncStatus.crmType == VendorType.NOT_CONFIGURED || userPermissions.isServicer){
            ViewUtils.hide(findViewById<FrameLayout>(ViewIds.crm_sync_frame))
        } else {
            ViewUtils.show(findViewById<FrameLayout>(ViewIds.crm_sync_frame))
        }
    }

    override fun onResume() {
        super.onResume()
        if (!intent.getBooleanExtra("EXTRA_SELECT_CONTACT", false)) {
            if (userPermissions.isServicer) {
                initBottomNav(R.id.contactsBtnFirst, R.id.contactsTxtFirst)
            } else {
                initBottomNav(R.id.contactsBtnLast, R.id.contactsTxtLast)
            }
        }
    }

    private fun initTabs() {
        // Unselected events are ignored because updateTabStyles restyles every tab on each
        // selection.
        findViewById<TabLayout>(ViewIds.results_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) = updateTabStyles()
            override fun onTabSelected(tab: TabLayout.Tab?) = updateTabStyles()
            override fun onTabUnselected(tab: TabLayout.Tab?) { }
        })

        // Each tab gets its custom view from the adapter, flagged as selected for the current tab;
        // the ?.let skips any index with no tab.
        for (i in 0..sourceTabs.size) {
            val selected = findViewById<TabLayout>(ViewIds.results_tab).selectedTabPosition == i
            findViewById<TabLayout>(ViewIds.results_tab).getTabAt(i)?.let {
                val tabsAdapter = findViewById<ViewPager>(ViewIds.results_pager).adapter as SourceTabsAdapter
                it.setCustomView(tabsAdapter.createTabView(i, selected))
            }
        }
    }

    /**
     * Wires the search field: the focus listener shows the cursor only while focused, and the
     * clear button empties the text.
     */
    private fun initSearch() {
        findViewById<EditText>(ViewIds.sn_search_text_view).setOnFocusChangeListener { view, hasFocus ->
            (view as EditText).isCursorVisible = hasFocus
        }

        findViewById<ImageButton>(ViewIds.sn_clear_icon).setOnClickListener {
            findViewById<EditText>(ViewIds.sn_search_text_view).setText("")
        }

        // RxBinding's textChanges emits the current text on subscribe, so the initially blank
        // field hides the clear icon after 100 ms. distinctUntilChanged reacts only to
        // blank/non-blank flips, and observeOn moves the result back to the main thread because
        // debounce emits on a background scheduler.
        addDisposable(findViewById<EditText>(ViewIds.sn_search_text_view).textChanges()
                .debounce(100, TimeUnit.MILLISECONDS)
                .map { it.isBlank() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<ImageButton>(ViewIds.sn_clear_icon).visibility = if (it) View.GONE else View.VISIBLE
                    hasSearchText = !it
                })


        // This second subscription passes the text to the ViewModel after 250 ms of quiet, without
        // observeOn, so search is called on debounce's background scheduler; the initial empty
        // text is also searched.
        addDisposable(findViewById<EditText>(ViewIds.sn_search_text_view).textChanges()
                .debounce(250, TimeUnit.MILLISECONDS)
                .map { it.toString() }
                .subscribe(viewModel::search))
    }

    /**
     * Gives the selected tab the selected drawable and the theme color from
     * LoanTabsPagerAdapter.resolveColor, and every other tab the pill drawable and the primary
     * color; the safe calls skip missing tabs or views.
     */
    fun updateTabStyles() {
        val selectedTabPosition = findViewById<TabLayout>(ViewIds.results_tab).selectedTabPosition
        for (i in 0..findViewById<TabLayout>(ViewIds.results_tab).tabCount) {
            val tab = findViewById<TabLayout>(ViewIds.results_tab).getTabAt(i)
            val customView = tab?.getCustomView()
            customView?.background = ContextCompat.getDrawable(applicationContext, if (i == selectedTabPosition) R.drawable.sn_people_tab_selected else R.drawable.sn_people_tab_pill)
            customView?.findViewById<TextView>(R.id.tabTitle)?.setTextColor(if (i == selectedTabPosition) LoanTabsPagerAdapter.resolveColor(resources, R.color.theme_color) else ResourcesCompat.getColor(resources, R.color.sn_color_primary, null))
        }
    }

    fun updateTabTitle(source: ContactCategory, size: Int) {
        var index = 0
        // Takes the last matching position; if the category is absent, the index stays 0.
        sourceTabs.forEachIndexed { i, e -> if (e == source) index = i }
        // The as? cast makes this a no-op before initUi has set the adapter.
        val tabsAdapter = findViewById<ViewPager>(ViewIds.results_pager).adapter as? SourceTabsAdapter
        tabsAdapter?.let {
            // a single result uses the singular title
            val text = if (size == 1 && it.getPageTitle(index)?.endsWith('s', true) == true) {
                tabsAdapter.getPageTitle(index)?.dropLast(1)
            } else {
                tabsAdapter.getPageTitle(index)
            }
            findViewById<TabLayout>(ViewIds.results_tab).getTabAt(index)?.let {
                it.getCustomView()?.findViewById<TextView>(R.id.tabTitle)?.text = "$text ($size)"

            }
        }
    }
}
