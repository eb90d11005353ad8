/*
 * Swaps the floating menu's icon as its animation starts, choosing the open or closed resource
 * from the menu's current state.
 */
package com.ralmetia.loans.client.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.github.clans.fab.FloatingActionMenu

class MenuIconAnimatorListener internal constructor(private val menu: FloatingActionMenu, private val openIconRes: Int, private val closedIconRes: Int) :
    AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        menu.menuIconView.setImageResource(if (menu.isOpened()) openIconRes else closedIconRes)
    }

}
