/*
 * Feeds the form pager one FormPageFragment per index up to a count set from outside, resuming
 * only the visible page.
 */
package com.ralmetia.forms.controllers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FormPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var pageCount = 0

    override fun getCount(): Int {
        return pageCount
    }

    override fun getItem(position: Int): Fragment {
        return FormPageFragment.newInstance(position)
    }

    /**
     * notifyDataSetChanged makes the pager read getCount again after the change.
     */
    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
        notifyDataSetChanged()
    }
}
