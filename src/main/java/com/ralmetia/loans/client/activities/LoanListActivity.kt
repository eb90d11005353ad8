/*
 * Shows loan lists in pager-backed tabs, one per loan source the user may see, with a shared
 * search box, a filter drawer and a toolbar menu for creating loan items. In onCreate the sources
 * are chosen from permissions. Search text is debounced and pushed into the shared LoansViewModel,
 * and the pager adapter is built over that same view model. Selecting a tab reloads the drawer's
 * filters for the current source and restyles the custom tab views. The adapter reports loading
 * and errors back through callbacks, and new loan apps come back from NewLoanAppDialog through
 * onDocNameEntered.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.UiUtils
import com.ralmetia.util.hideKeyboardOnTouch
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.initSideNav
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNAppCompatActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.dialogs.NewLoanAppDialog
import com.ralmetia.loans.client.loandetail.LoansViewModel
import com.ralmetia.loans.client.model.LoanSource2 as LoanSource
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.loans.client.activities.LoanTabsPagerAdapter as LoanListViewPagerAdapter
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.loan_list.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements the dialog's name listener so that a newly named loan app is created and opened here.
 * It also implements ActivityCallbacks, so a refresh request is forwarded to the list fragments.
 */
class LoanListActivity : SNAppCompatActivity(), NewLoanAppDialog.DocNameListener, ActivityCallbacks {

    @Inject lateinit var profileProvider: ProfileLoader
    @Inject lateinit var loanUtils: LoanService
    @Inject lateinit var loanAppsRepo: LoanAppsRepository
    @Inject lateinit var settingsStore: SettingsStore

    /**
     * Built with the activity's default factory and handed to the pager adapter, so the search
     * query set here and the tab titles observed here share one instance with the tabs.
     */
    private val loansViewModel: LoansViewModel by viewModels {
        defaultViewModelProviderFactory
    }

    /**
     * Set once in onCreate from permissions. Its order matches the pager's page order, which
     * updateTabSource relies on to map a source to a tab index.
     */
    private var loanSources: List<LoanSource> = emptyList()

    /**
     * The adapter's loading callback toggles the search bar and its error callback goes to
     * handleLoadError. Reselecting a tab only restyles it; selecting a tab also reloads the
     * filters for the newly current source before restyling.
     */
    private fun setupViewPager(types: List<LoanSource>) {
        val adapter = LoanListViewPagerAdapter(this, supportFragmentManager, types, loansViewModel).apply {
            setErrorCallback { handleLoadError(it) }
            setLoadingCallback { setSearchVisible(it) }
        }

        loan_tab_viewPager.adapter = adapter
        loan_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                updateTabs()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                getCurrentSource()?.let { source -> filter_drawer.reloadFilters(source) }
                updateTabs()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * True when either permission is held. onCreate uses this to decide whether the toolbar
     * options button gets a click listener at all.
     */
    private fun hasLoanActions(): Boolean {
        return userPermissions.hasPermission("user_has_unassociated_prequal") ||
                userPermissions.hasPermission("user_has_loan_app_create")
    }

    /**
     * Item ids 11 and 12 tie each added entry to its click branch. Each item is added only when
     * its permission is held, matching the check in hasLoanActions.
     */
    private fun showOptionsMenu(view: View) {
        val popup = PopupMenu(this, view).apply {
            if (userPermissions.hasPermission("user_has_unassociated_prequal")) {
                // The label joins the "send" string with the term label that LoanService returns
                // for "prequal".
                menu.add(0, 11, 0, "${getString(R.string.send_camel_case)} ${loanUtils.getTermLabel("prequal")}")
            }

            if (userPermissions.hasPermission("user_has_loan_app_create")) {
                menu.add(0, 12, 0, getString(R.string.new_loan_app))
            }

            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    11 -> startActivity(Intent(this@LoanListActivity, LetterGenerationMainActivity::class.java).apply {
                        putExtra("letter_type", "prequal")
                    })
                    12 -> NewLoanAppDialog.launcher.show(supportFragmentManager)
                }

                // Returning true marks the click as handled for every item.
                true
            }
        }

        popup.show()
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectLoanListActivity(this)
    }

    /**
     * Called by NewLoanAppDialog with the entered name. On success it opens the created loan app's
     * own detail activity class with its id. On failure it logs the error and shows a short toast.
     */
    override fun onDocNameEntered(name: String) {
        addDisposable(loanAppsRepo.createLoanApp(name).subscribe({
            startActivity(Intent(this, it.loanApp.detailActivityClass).apply {
                putExtra("abstract_loan_id", it.loanApp.id)
                putExtra("IS_LOAN_APP_DETAILS", false)
            })
        }, {
            it.printStackTrace()
            logUtils.logError(it)
            UiUtils.toastShortText(this, getString(R.string.error_new_loan_app))
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.loan_list)

        createRouter().apply {
            setTitle(R.string.loan_list_title)
            // Passing null leaves the options button without a listener when the user holds
            // neither loan action.
            setOptionsClickListener(if (hasLoanActions()) View.OnClickListener { showOptionsMenu(it) } else null)
            // Toggles the filter drawer on the end edge.
            setFilterClickListener(View.OnClickListener { if (filter_drawer.isDrawerOpen(GravityCompat.END)) closeFilters() else filter_drawer.openDrawer(GravityCompat.END) })
            applyToolbar()
        }

        // The drawer reports the number of active filters, which drives the badge on the toolbar
        // filter button.
        filter_drawer.countListener = {
            updateCurrentFilterCount(it)
        }

        page_layout.hideKeyboardOnTouch()

        sn_search_text_view.setOnFocusChangeListener { view, hasFocus ->
            (view as EditText).isCursorVisible = hasFocus
        }

        sn_clear_icon.setOnClickListener {
            sn_search_text_view.setText("")
        }

        // With loan app access the list is LOAN_APPS then LOANS, giving two tabs; otherwise only
        // LOANS.
        loanSources = if (userPermissions.hasPermission("user_has_loan_app_access")) listOf(LoanSource.LOAN_APPS, LoanSource.LOANS) else listOf(LoanSource.LOANS)

        // Blank text hides the clear icon. distinctUntilChanged sets the visibility only when
        // blankness flips, so typing "a" and then "ab" sets it once. Debounce emits off the main
        // thread, hence the observeOn before touching the view.
        addDisposable(sn_search_text_view.textChanges()
                .debounce(100L, TimeUnit.MILLISECONDS)
                .map { it.isBlank() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    sn_clear_icon.visibility = if (it) View.GONE else View.VISIBLE
                })

        // Every debounced query, including a blank one, goes to the view model; this stream has no
        // main-thread hop.
        addDisposable(sn_search_text_view.textChanges()
                .debounce(100L, TimeUnit.MILLISECONDS)
                .map { it.toString() }
                .subscribe {
                    loansViewModel.setSearchQuery(it)
                })

        // Runs before setupWithViewPager so that the tab layout builds its tabs from this
        // adapter's pages.
        setupViewPager(loanSources)

        loan_tab_layout.setupWithViewPager(loan_tab_viewPager)

        // A single source hides the tab strip. With two sources, each tab's title follows the view
        // model's query text for its source, matched by index.
        if (loanSources.size == 1) {
            loan_tab_layout.visibility = View.GONE
        } else {
            loan_tab_layout.visibility = View.VISIBLE
            loanSources.forEachIndexed { index, source ->
                loansViewModel.getQueryFor(source).observe(this, Observer<String> {
                    loan_tab_layout.getTabAt(index)?.setText(it)
                })
            }
        }

        (0..loanSources.size).forEach { i ->
            val isActive = loan_tab_layout.selectedTabPosition == i
            // The range includes loanSources.size, one past the last tab. getTabAt(i) returning null
            // skips that extra position.
            loan_tab_layout.getTabAt(i)?.run {
                // Each tab gets the adapter's custom view, styled as active when it is the
                // selected position.
                val view = (loan_tab_viewPager.adapter as LoanListViewPagerAdapter).createTabView(i, isActive)
                setCustomView(view)
            }
        }

        // The side navigation is built from the loaded profile; load failures go to
        // handleLoadError.
        addDisposable(profileProvider.loadCurrentProfile(false).subscribe({
            this.initSideNav(it)
        }) {
            handleLoadError(it)
        })
    }

    override fun onResume() {
        super.onResume()
        // The bottom navigation is set up again on every resume, with the loans button marked.
        initBottomNav(R.id.loansBtn, R.id.loansBtnTxt)
    }

    /**
     * forceReload is not used; the list fragments are told to refresh through a local broadcast.
     */
    override fun refresh(forceReload: Boolean) {
        sendLocalBroadcast("REFRESH_LOAN_LIST_FRAGMENT")
    }

    /**
     * Styles the selected tab with the selected background and theme-colored text, and every other
     * tab with the pill background and primary-colored text. Tabs without a custom view, and the
     * null tab at index tabCount, are skipped by the null-safe calls.
     */
    fun updateTabs() {
        val selectedTab = loan_tab_layout.selectedTabPosition
        val tabCount = loan_tab_layout.tabCount
        (0..tabCount).forEach { index ->
            val tab = loan_tab_layout.getTabAt(index)
            val view = tab?.getCustomView()
            val drawable = ContextCompat.getDrawable(applicationContext, if (index == selectedTab) R.drawable.sn_people_tab_selected else R.drawable.sn_people_tab_pill)
            view?.background = drawable
            val tabTitle = view?.findViewById<TextView>(R.id.tabTitle)
            val textColor = if (index == selectedTab) LoanListViewPagerAdapter.resolveColor(resources, R.color.theme_color) else ResourcesCompat.getColor(resources, R.color.sn_color_primary, null)
            tabTitle?.setTextColor(textColor)
        }
    }

    /**
     * A positive count shows the badge with the number and removes the filter button's right
     * padding. Zero or less hides the badge and restores a medium-small right padding. The other
     * padding sides are kept.
     */
    private fun updateCurrentFilterCount(count: Int) {
        if (count > 0) {
            val menuTextView: TextView = toolbar.findViewById(R.id.filter_notification_count)
            menuTextView.visibility = View.VISIBLE
            menuTextView.text = "$count"

            toolbar.findViewById<ImageButton>(R.id.toolbar_filter).setPadding(toolbar.findViewById<ImageButton>(R.id.toolbar_filter).paddingLeft, toolbar.findViewById<ImageButton>(R.id.toolbar_filter).paddingTop, 0,
                    toolbar.findViewById<ImageButton>(R.id.toolbar_filter).paddingBottom)

        } else {
            toolbar.findViewById<TextView>(R.id.filter_notification_count).visibility = View.GONE

            toolbar.findViewById<ImageButton>(R.id.toolbar_filter).setPadding(toolbar.findViewById<ImageButton>(R.id.toolbar_filter).paddingLeft, toolbar.findViewById<ImageButton>(R.id.toolbar_filter).paddingTop, resources.getDimension(R.dimen.element_spacing_medium_small).toInt(),
                    toolbar.findViewById<ImageButton>(R.id.toolbar_filter).paddingBottom)
        }
    }

    /**
     * Uses the source's position in loanSources. If the source is absent, index stays 0 and the
     * first tab is updated; if it appears more than once, the last match wins.
     */
    fun updateTabSource(source: LoanSource, size: Int) {
        var index = 0
        loanSources.forEachIndexed { i, loanSource ->
            if (loanSource == source) {
                index = i
            }
        }

        if (loan_tab_viewPager.adapter is LoanListViewPagerAdapter) {
            var name = (loan_tab_viewPager.adapter as LoanListViewPagerAdapter).getPageTitle(index)
            // A single item gets the singular title
            if (size == 1 && name != null && name.endsWith('s', true)) {
                // For example, size 1 with the title "Loans" gives "Loan"; the trailing-s check
                // ignores case.
                name = (loan_tab_viewPager.adapter as LoanListViewPagerAdapter).getPageTitle(index)?.dropLast(1)
            } else {
                name = (loan_tab_viewPager.adapter as LoanListViewPagerAdapter).getPageTitle(index)
            }

            loan_tab_layout.getTabAt(index)?.getCustomView()?.run {
                findViewById<TextView>(R.id.tabTitle)?.text = name.toString()
            }
        }
    }

    /**
     * Returns null when the pager's adapter is not this type, and onTabSelected then skips the
     * filter reload.
     */
    private fun getCurrentSource(): LoanSource? {
        return if (loan_tab_viewPager.adapter is LoanListViewPagerAdapter) (loan_tab_viewPager.adapter as LoanListViewPagerAdapter).getSource(loan_tab_viewPager.currentItem) else null
    }

    /**
     * Called by the toolbar filter toggle when the drawer is already open.
     */
    private fun closeFilters() {
        filter_drawer.closeFilterDrawer()
    }
}
