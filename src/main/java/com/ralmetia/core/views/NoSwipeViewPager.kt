/*
 * Both touch hooks of ViewPager are overridden to return false, so no drag ever reaches the
 * pager's paging logic.
 */
package com.ralmetia.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose pages change only through setCurrentItem; swipes are ignored.
 */
class NoSwipeViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * Returning false leaves every touch to the child views instead of taking it for a drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    /**
     * False also reports the event as unhandled, so it passes back up to the parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
