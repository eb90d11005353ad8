/*
 * Supplies a pager with one ContactListFragment per ContactCategory, in list order, and builds the
 * custom views for its tabs. The behavior flag 1 passed to FragmentStatePagerAdapter resumes only
 * the current page's fragment. Page titles come from each category's label resource, and each
 * fragment is told whether the hosting activity is a ChooseContactActivity.
 */
package com.ralmetia.contacts.controllers

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.activities.LoanTabsPagerAdapter
import com.ralmetia.loans.client.appresources.R
import com.ralmetia.share.controllers.ChooseContactActivity
import com.ralmetia.sharing.ContactCategory

/**
 * Encapsulate logic around the tab adapter
 *
 */
class SourceTabsAdapter(
    private val activity: SNBaseActivity,
    private val sourceList: List<ContactCategory>
) : FragmentStatePagerAdapter(activity.supportFragmentManager, 1) {
    override fun getCount(): Int = sourceList.size
    /**
     * Positions must lie in 0 until sourceList.size, or the list lookup throws.
     */
    override fun getPageTitle(position: Int): String = activity.getString(sourceList[position].label)
    /**
     * The pager calls this when it needs a page, and a new fragment instance is created each time.
     */
    override fun getItem(position: Int): Fragment = ContactListFragment.newInstance(sourceList[position], activity is ChooseContactActivity)

    /**
     * Builds a fresh tab view for one state only, so a caller must build it again with the other
     * isSelected value to show a change. A selected tab uses the resolved theme color and the
     * selected drawable, while an unselected one uses sn_color_primary and the pill drawable.
     */
    fun createTabView(position: Int, isSelected: Boolean): View {
        // It is inflated with a null parent, so the root's layout parameters from XML are not
        // applied until the view is added to a tab.
        val tabView = LayoutInflater.from(activity).inflate(R.layout.people_page_tab, null)

        tabView.findViewById<TextView>(R.id.tabTitle).also {
            it.text = getPageTitle(position)
            it.setTextColor(
                if (isSelected)
                    LoanTabsPagerAdapter.resolveColor(activity.resources, R.color.theme_color)
                else
                    ResourcesCompat.getColor(activity.resources, R.color.sn_color_primary, null)
            )
        }

        tabView.findViewById<ConstraintLayout>(R.id.tabContainer).also {
            it.background = ResourcesCompat.getDrawable(
                activity.resources,
                if (isSelected) R.drawable.sn_people_tab_selected else R.drawable.sn_people_tab_pill,
                null
            )
        }

        return tabView
    }
}
