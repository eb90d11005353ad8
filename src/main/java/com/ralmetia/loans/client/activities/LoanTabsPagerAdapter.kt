/*
 * Creates one InjectableTarget tab per LoanSource2, in the order of the given list, and builds
 * custom tab header views for them. Tab titles are read from the shared view model's current query
 * value for each source. The error and loading callbacks should be set before the pager asks for
 * items, because each new fragment copies whatever callbacks are held at that moment. Only the
 * visible tab is resumed, because of BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
 */
package com.ralmetia.loans.client.activities

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.loandetail.LoansViewModel
import com.ralmetia.loans.client.model.LoanSource2

class LoanTabsPagerAdapter(
    private val activity: SNBaseActivity,
    manager: FragmentManager,
    private val sources: List<LoanSource2>,
    private val viewModel: LoansViewModel
) : FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var onErrorCallback: ((Throwable) -> Unit)? = null
    private var onLoadingCallback: ((Boolean) -> Unit)? = null

    fun setErrorCallback(callback: ((Throwable) -> Unit)?) {
        onErrorCallback = callback
    }

    fun setLoadingCallback(callback: ((Boolean) -> Unit)?) {
        onLoadingCallback = callback
    }

    override fun getCount(): Int {
        return sources.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Returns null while the query LiveData for this source has no value yet.
        return viewModel.getQueryFor(sources[position]).value
    }

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // the position. Fragments restored by the manager skip this step and do not receive the
        // callbacks.
        return InjectableTarget.Factory.newInstance(sources[position]).apply {
            setOnErrorListener(this@LoanTabsPagerAdapter.onErrorCallback)
            setOnLoadingListener(this@LoanTabsPagerAdapter.onLoadingCallback)
        }
    }

    fun createTabView(position: Int, isSelected: Boolean): View {
        // Inflated with no parent, so the layout params on the tab's root are not applied here.
        val tab =
            LayoutInflater.from(activity).inflate(R.layout.people_page_tab, null)

        (tab.findViewById(R.id.tabTitle) as TextView).apply {
            // Selected tabs get the theme color and the selected drawable; other tabs get the
            // primary color and the pill drawable.
            text = getPageTitle(position)
            setTextColor(
                if (isSelected) {
                    TabStyle.resolveColor(
                        activity.resources,
                        R.color.theme_color
                    )
                } else {
                    ResourcesCompat.getColor(
                        activity.resources,
                        R.color.sn_color_primary,
                        null
                    )
                }
            )
        }

        (tab.findViewById(R.id.tabContainer) as ConstraintLayout).apply {
            background = ContextCompat.getDrawable(
                activity.applicationContext,
                if (isSelected) {
                    R.drawable.sn_people_tab_selected
                } else {
                    R.drawable.sn_people_tab_pill
                }
            )
        }

        return tab
    }

    /**
     * The position must be in range for sources, or the list lookup throws
     * IndexOutOfBoundsException.
     */
    fun getSource(position: Int): LoanSource2 {
        return sources[position]
    }

    companion object TabStyle {

        // Forces a fully opaque alpha channel on the resolved color
        fun resolveColor(res: Resources, colorId: Int): Int {
            // A Swatch with population 1 only wraps the color, so rgb returns the resolved color
            // unchanged before the alpha bits are ORed in.
            return (androidx.palette.graphics.Palette.Swatch(
                ResourcesCompat.getColor(
                    res, colorId, null
                ), 1
            ).rgb.toLong() or 0xff000000L).toInt()
        }
    }
}
