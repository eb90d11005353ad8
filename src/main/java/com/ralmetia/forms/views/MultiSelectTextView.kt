/*
 * A spinner-styled TextView that shows chosen strings as a comma-separated list. Setting selected
 * stores the array and rewrites the text, and reading returns the same array. Both constructors
 * apply the fixed style.
 */
package com.ralmetia.forms.views

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.util.dpToPx

class MultiSelectTextView : AppCompatTextView {
    var selected: Array<String>
        get() = selectedItems

        set(value) {
            selectedItems = value
            // For example, ["A","B"] shows "A, B" in a normal typeface and clears the error. An
            // empty array or a single blank string shows the "none selected" text in italic and
            // leaves any error in place.
            val joined = selectedItems.joinToString(", ")

            if (joined.isBlank()) {
                super.setText(context.getString(R.string.none_selected))
                setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC)
            } else {
                super.setText(joined)
                setTypeface(Typeface.SANS_SERIF)
                error = null
            }
        }

    private var selectedItems: Array<String> = arrayOf()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyDefaultStyle()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        applyDefaultStyle()
    }

    fun applyDefaultStyle() {
        textSize = 18f

        setPadding(
                dpToPx(20f, resources),
                dpToPx(10f, resources),
                dpToPx(40f, resources),
                dpToPx(10f, resources)
        )

        background = MenuDrawableHelper.getDrawable(context, R.drawable.spinner_background)

        setTextColor(MenuDrawableHelper.getColor(context, R.color.clickable_blue))

        // setTextAppearance(int) needs API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(R.style.TextAppearanceMedium)
        }
    }
}
