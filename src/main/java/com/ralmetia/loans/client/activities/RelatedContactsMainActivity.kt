/*
 * Shows a loan's related contacts in a view pager with one page per contact category, and shows a
 * tab bar only when there is more than one category. onCreate reads the loan guid from the intent,
 * sets up the toolbar, builds a TabPagerAdapter from the category list and links the tab layout to
 * the pager. When tabs are shown, setupTabs gives each tab a custom view from the adapter and
 * registers a listener that repaints every tab through updateTabColors whenever the selection
 * changes.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.appresources.R
import com.ralmetia.loans.client.loandetail.TabPagerAdapter
import com.ralmetia.sharing.ContactCategory

class RelatedContactsMainActivity: SNBaseActivity() {
    /**
     * Categories to page through, one pager page each; its size decides whether the tab container
     * is shown.
     */
    private var relatedPartners: List<ContactCategory> = emptyList()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectRelatedContactsMainActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.related_contacts_tabbed_fragment)
        // Null when the extra is absent; it is handed unchanged to the adapter.
        val loanGuid = intent.getStringExtra("LOAN_GUID")
        createRouter().apply {
            val title = getString(R.string.related_contacts_page_title)
            setTitleText(title)
            setBackClickListener { onBackPressed() }
            applyToolbar()
        }
        // A one-element list, so the size check below hides the tab container and setupTabs is not
        // called.
        relatedPartners = listOf(ContactCategory.PARTNERS)
        // A single category needs no tab bar
        if (relatedPartners.size == 1)  {
            ViewUtils.hide(findViewById(ViewIds.related_contacts_tab_container))
        } else {
            ViewUtils.show(findViewById(ViewIds.related_contacts_tab_container))
            setupTabs()
        }
        findViewById<ViewPager>(ViewIds.related_contacts_pager).apply {
            adapter = TabPagerAdapter(this@RelatedContactsMainActivity, relatedPartners, loanGuid)
        }
        // Builds the tabs from the adapter's pages so that tab selection and pager position stay
        // in step.
        findViewById<TabLayout>(ViewIds.related_contacts_tab).setupWithViewPager(findViewById(ViewIds.related_contacts_pager))
    }

    private fun setupTabs() {
        findViewById<TabLayout>(ViewIds.related_contacts_tab).apply {
            // Both selecting and unselecting repaint every tab; reselecting changes nothing, so it
            // is ignored.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    updateTabColors()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    updateTabColors()
                }
            })
        }
        // Each tab's custom view is built with whether it is the selected one; an index with no
        // tab returns null from getTabAt and is skipped.
        for (i in 0..relatedPartners.size) {
            val isSelected = findViewById<TabLayout>(ViewIds.related_contacts_tab).selectedTabPosition == i
            val tab: TabLayout.Tab? = findViewById<TabLayout>(ViewIds.related_contacts_tab).getTabAt(i)
            if (tab != null) {
                val adapter = findViewById<ViewPager>(ViewIds.related_contacts_pager).adapter
                tab.setCustomView((adapter as TabPagerAdapter).createTabView(i, isSelected))
            }
        }
    }

    /**
     * Repaints every tab from the current selection. Example: with tabs 0, 1 and 2 and tab 1
     * selected, tab 1 gets the selected drawable and theme text colour, while tabs 0 and 2 get the
     * pill drawable and primary colour.
     */
    fun updateTabColors() {
        val tabLayout = findViewById<TabLayout>(ViewIds.related_contacts_tab)
        val newSelectedTabIndex = tabLayout.selectedTabPosition
        val tabIndices: IntRange = 0..tabLayout.tabCount

        tabIndices.forEach { index ->
            val tabView = findViewById<TabLayout>(ViewIds.related_contacts_tab).getTabAt(index)?.customView
            val backgroundDrawable = ContextCompat.getDrawable(
                applicationContext, if (index == newSelectedTabIndex) {
                    R.drawable.sn_people_tab_selected
                } else {
                    R.drawable.sn_people_tab_pill
                },
            )
            tabView?.background = backgroundDrawable
            val tabTitleView = tabView?.findViewById<TextView>(R.id.tabTitle)
            val textColor = if (index == newSelectedTabIndex) {
                // Selected text goes through resolveColor with theme_color; the others read
                // sn_color_primary directly with no theme.
                LoanTabsPagerAdapter.resolveColor(
                    resources,
                    R.color.theme_color,
                )
            } else {
                ResourcesCompat.getColor(
                    resources,
                    R.color.sn_color_primary,
                    null,
                )
            }
            tabTitleView?.setTextColor(textColor)
        }
    }
}
