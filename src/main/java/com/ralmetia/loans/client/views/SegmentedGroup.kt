package com.ralmetia.loans.client.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/**
 * A horizontal radio group whose buttons share the width equally, like a segmented control.
 */
class SegmentedGroup(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    /** Re-applies the equal split after buttons were added. */
    fun refreshState() {
        for (i in 0 until childCount) {
            getChildAt(i).layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        }
        requestLayout()
    }
}
