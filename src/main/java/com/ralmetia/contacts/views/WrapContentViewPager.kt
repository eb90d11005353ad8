/*
 * A ViewPager whose height fits its tallest child instead of being set by the parent.
 */
package com.ralmetia.contacts.views

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var measureHeight: Int
        var height = 0
        // Each child is measured with unspecified height to get its natural size. Pages of 120 and
        // 200 pixels give an exact height of 200, and no children give 0.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            measureHeight = child.measuredHeight
            if (measureHeight > height) height = measureHeight
        }

        val finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)

        // This second pass fixes the pager at the tallest child's height.
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec)
    }
}
