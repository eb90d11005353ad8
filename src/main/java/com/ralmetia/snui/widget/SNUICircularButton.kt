/*
 * A circular button whose inflated layout holds a frame showing either an icon or a value text,
 * plus a label. init inflates and applies the default style before the property initializers run,
 * so label and innerText can read their starting text from the inflated views. innerText and
 * setImageDrawable switch between text and icon mode. The four apply*Style methods each reset
 * background, text colors, icon tint and clickability together, so the last one called wins.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.common.util.gone
import com.ralmetia.common.util.visible
import com.ralmetia.resources.ColorIds
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.IdRes
import com.ralmetia.resources.LayoutIds

class SNUICircularButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This must stay above the property declarations, because their initializers call
     * findViewById, which returns null before inflation and would make .text throw.
     */
    init {
        View.inflate(context,
                     LayoutIds.snui_circular_button,
                     this)
        applyDefaultStyle()
    }

    // Initial values are taken from the inflated layout without going through the setters.
    var label: CharSequence? = findViewById<TextView>(IdRes.button_label).text
        set(value) {
            field = value
            findViewById<TextView>(IdRes.button_label).text = value
        }

    var innerText: CharSequence? = findViewById<TextView>(IdRes.button_value).text
        set(value) {
            field = value
            findViewById<ImageView>(IdRes.button_icon).gone()
            findViewById<TextView>(IdRes.button_value).visible()
            findViewById<TextView>(IdRes.button_value).text = value
        }

    /**
     * Listeners go to the inner frame, not to this LinearLayout, so taps elsewhere in this layout
     * are not handled. Android's setOnClickListener makes the frame clickable again, so call it
     * before applyDisabledStyle if the disabled state must hold.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<FrameLayout>(IdRes.button).setOnClickListener(listener)
    }

    fun applyDefaultStyle() {
        findViewById<FrameLayout>(IdRes.button)
            .background = resources.getDrawable(DrawableRes.snui_circle_background, null)
        findViewById<TextView>(IdRes.button_value).setTextColor(Color.BLACK)
        findViewById<TextView>(IdRes.button_label).setTextColor(Color.BLACK)
        // Only the drawable already in the icon view is tinted. After setImageDrawable, a style
        // method must run again to tint the new icon.
        findViewById<ImageView>(IdRes.button_icon).drawable?.setTint(Color.BLACK)
        findViewById<FrameLayout>(IdRes.button)
            .apply { isClickable = true }
    }

    fun applyPrimaryStyle() {
        val themeColor = ResourcesCompat.getColor(resources, ColorIds.primary, null)
        findViewById<FrameLayout>(IdRes.button)
            .background = resources.getDrawable(DrawableRes.snui_circle_background, null)
        findViewById<TextView>(IdRes.button_value).setTextColor(themeColor)
        findViewById<TextView>(IdRes.button_label).setTextColor(themeColor)
        findViewById<ImageView>(IdRes.button_icon).drawable?.setTint(themeColor)
        findViewById<FrameLayout>(IdRes.button)
            .apply { isClickable = true }
    }

    fun applyDisabledStyle() {
        // Disabled uses its own background and color, and it is the only style that turns
        // clickability off.
        val themeColor = ResourcesCompat.getColor(resources, ColorIds.disabled, null)
        findViewById<FrameLayout>(IdRes.button)
            .background = resources.getDrawable(DrawableRes.snui_circle_background_disabled, null)
        findViewById<TextView>(IdRes.button_value).setTextColor(themeColor)
        findViewById<TextView>(IdRes.button_label).setTextColor(themeColor)
        findViewById<ImageView>(IdRes.button_icon).drawable?.setTint(themeColor)
        findViewById<FrameLayout>(IdRes.button)
            .apply { isClickable = false }
    }

    fun applySelectedStyle() {
        findViewById<FrameLayout>(IdRes.button)
            .background = resources.getDrawable(DrawableRes.snui_circle_background_selected, null)
        findViewById<TextView>(IdRes.button_value).setTextColor(Color.WHITE)
        // Selected is the one style with split colors: value and icon are white on the selected
        // background, while the label stays black.
        findViewById<TextView>(IdRes.button_label).setTextColor(Color.BLACK)
        findViewById<ImageView>(IdRes.button_icon).drawable?.setTint(Color.WHITE)
        findViewById<FrameLayout>(IdRes.button)
            .apply { isClickable = true }
    }

    fun setImageDrawable(drawable: Drawable?) {
        // Icon mode is the inverse of the innerText setter, which hides the icon again.
        findViewById<TextView>(IdRes.button_value).gone()
        findViewById<ImageView>(IdRes.button_icon).visible()
        findViewById<ImageView>(IdRes.button_icon).setImageDrawable(drawable)
    }

}
