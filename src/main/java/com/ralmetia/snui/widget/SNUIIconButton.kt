/*
 * An icon button whose inflated layout holds an icon and a value text inside an inner LinearLayout
 * that receives clicks. Inflation and the bold style happen in init, before innerText's
 * initializer reads the starting text from the layout. Text and icon are not exclusive here: each
 * setter only calls visible() on its own view.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.common.util.visible
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.IdRes
import com.ralmetia.resources.LayoutIds

class SNUIIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context,
                     LayoutIds.snui_icon_button,
                     this)
        applyBoldStyle()
    }

    // The initial value is taken from the inflated layout without going through the setter.
    var innerText: CharSequence? = findViewById<TextView>(IdRes.button_value).text
        set(value) {
            field = value
            findViewById<TextView>(IdRes.button_value).visible()
            findViewById<TextView>(IdRes.button_value).text = value
        }

    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<LinearLayout>(IdRes.button).setOnClickListener(listener)
    }

    fun applyBoldStyle() {
        findViewById<LinearLayout>(IdRes.button)
            .background = resources.getDrawable(DrawableRes.snui_icon_button_background, null)

        findViewById<TextView>(IdRes.button_value).setTextColor(Color.BLACK)
        // Passing the view's current typeface keeps its family and changes only the style to bold.
        findViewById<TextView>(IdRes.button_value).setTypeface(findViewById<TextView>(IdRes.button_value).typeface, Typeface.BOLD)
        // Only the icon drawable present now is tinted. An icon set later by setImageDrawable is
        // not tinted unless applyBoldStyle runs again.
        findViewById<ImageView>(IdRes.button_icon).drawable?.setTint(Color.BLACK)
        findViewById<LinearLayout>(IdRes.button)
            .apply { isClickable = true }
    }

    fun setImageDrawable(drawable: Drawable?) {
        findViewById<ImageView>(IdRes.button_icon).visible()
        findViewById<ImageView>(IdRes.button_icon).setImageDrawable(drawable)
    }

}
