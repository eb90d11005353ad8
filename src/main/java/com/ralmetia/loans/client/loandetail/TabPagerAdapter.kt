/*
 * Builds the pager for contact categories. It creates one RelatedContactsFragment per category,
 * all with the same query, and custom tab views titled from each category's label. The order of
 * the sources list fixes both page order and tab order, and positions index straight into that
 * list. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed, and the
 * others go no further than started.
 */
package com.ralmetia.loans.client.loandetail

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.LoanTabsPagerAdapter
import com.ralmetia.loans.client.fragments.RelatedContactsFragment
import com.ralmetia.sharing.ContactCategory

class TabPagerAdapter(
    private val activity: SNBaseActivity,
    private val sources: List<ContactCategory>,
    private val query: String?
) : FragmentStatePagerAdapter(
    activity.supportFragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    override fun getCount(): Int {
        return sources.size
    }

    /**
     * FragmentStatePagerAdapter calls this when it needs a new fragment for a page. Pages dropped
     * from memory keep their saved state.
     */
    override fun getItem(position: Int): Fragment {
        val source = sources[position]

        return RelatedContactsFragment.Factory.newInstance(source, query)
    }

    override fun getPageTitle(position: Int): String {
        val stringRes = sources[position].label
        return activity.getString(stringRes)
    }

    fun createTabView(position: Int, selected: Boolean): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.people_page_tab, null)
        val tabText = view.findViewById<TextView>(R.id.tabTitle)
        tabText.text = getPageTitle(position)

        // The selected look is fixed when the view is built, so reflecting a new selection needs a
        // view made again with the new flag.
        val primaryColor = if (selected) {
            LoanTabsPagerAdapter.resolveColor(
                activity.resources,
                R.color.theme_color
            )
        } else {
            ResourcesCompat.getColor(activity.resources, R.color.sn_color_primary, null)
        }
        tabText.setTextColor(primaryColor)

        val container = view.findViewById<ConstraintLayout>(R.id.tabContainer)
        container.background = ResourcesCompat.getDrawable(
            activity.resources, if (selected) {
                R.drawable.sn_people_tab_selected
            } else {
                R.drawable.sn_people_tab_pill
            }, null
        )

        return view
    }
}
