/*
 * Creates the profile pager's fragments; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
 * visible page reaches the resumed state.
 */
package com.ralmetia.contacts.controllers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ProfilePagerAdapter(fm: FragmentManager, private val pageCount: Int) :
    FragmentPagerAdapter(
        fm,
        FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
    ) {

    override fun getCount(): Int {
        return pageCount
    }

    override fun getItem(position: Int): Fragment {
        // With several pages, position 1 is the info page and every other position is the actions
        // page; with one page, only the info page is shown.
        return if (pageCount > 1) {
            when (position) {
                0 -> ProfileActionsFragment.newInstance()
                1 -> ProfileInfoFragment.newInstance()
                else -> ProfileActionsFragment.newInstance()
            }
        } else {
            ProfileInfoFragment.newInstance()
        }
    }
}
