/*
 * A checkbox row built by inflating a layout into this LinearLayout, with checked, label and
 * description each mirrored onto a child view. Each setter stores the value, then writes to its
 * child, so setters only work after init has inflated the layout. The declared initial values go
 * straight to backing fields and never touch the views. There is no click handling until onClick
 * is assigned, and the assigned listener goes to both the container and the box button.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.common.util.visible
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.IdRes
import com.ralmetia.resources.LayoutIds

class SNUICheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var checked: Boolean = false
        set(value) {
            field = value
            // The box button's background swaps between the checked and unchecked drawables, and
            // no other view shows the state.
            findViewById<ImageButton>(IdRes.snui_checkbox_box)
                .background = context.getDrawable(if (field) DrawableRes.snui_checkbox_checked else DrawableRes.snui_checkbox_unchecked)
        }

    var label: String = ""
        set(value) {
            field = value
            findViewById<TextView>(IdRes.snui_checkbox_label)
                .text = field
        }

    var description: String = ""
        set(value) {
            field = value
            findViewById<TextView>(IdRes.snui_checkbox_description)
                .text = field

            // Any assignment, even an empty string, calls visible() on the description view.
            findViewById<TextView>(IdRes.snui_checkbox_description).visible()
        }

    // The default listener is only attached once it is assigned through the setter.
    var onClick: OnClickListener? = object : OnClickListener {
        override fun onClick(view: View?) {
            checked = !checked
        }
    }
        set(value) {
            field = value
            findViewById<LinearLayout>(IdRes.snui_checkbox_container)
                .setOnClickListener(field)
            findViewById<ImageButton>(IdRes.snui_checkbox_box)
                .setOnClickListener(field)
        }

    init {
        View.inflate(context,
                     LayoutIds.snui_checkbox,
                     this)
    }
}
