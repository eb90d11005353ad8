/*
 * A recent-contact tile made of an SNUIAvatar image and a label in the primary color. init
 * inflates and styles before label's initializer reads the starting text from the layout. Clicks
 * are forwarded to the avatar rather than handled by this layout.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.common.util.visible
import com.ralmetia.resources.ColorIds
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.IdRes
import com.ralmetia.resources.LayoutIds

class SNUIRecentContact @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context,
                     LayoutIds.snui_recent_contact,
                     this)
        applyStyle()
    }

    // The initial value is taken from the inflated layout without going through the setter.
    var label: CharSequence? = findViewById<TextView>(IdRes.contact_label).text
        set(value) {
            field = value
            findViewById<TextView>(IdRes.contact_label).text = value
        }

    /**
     * Only the avatar receives the listener, so taps elsewhere in this layout, including on the
     * label, are not handled here.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<SNUIAvatar>(IdRes.contact_image).setOnClickListener(listener)
    }

    fun applyStyle() {
        val themeColor = ResourcesCompat.getColor(resources, ColorIds.primary, null)

        findViewById<SNUIAvatar>(IdRes.contact_image)
            .background = resources.getDrawable(DrawableRes.snui_circle_background, null)
        findViewById<TextView>(IdRes.contact_label).setTextColor(themeColor)

        // Only the avatar drawable present when applyStyle runs is tinted. A drawable passed to
        // setImageDrawable later is not tinted by this class.
        findViewById<SNUIAvatar>(IdRes.contact_image)
            .drawable
            ?.setTint(ResourcesCompat.getColor(resources, ColorIds.avatar_tint, null))
        findViewById<SNUIAvatar>(IdRes.contact_image)
            .apply { isClickable = true }
    }

    fun setImageDrawable(drawable: Drawable?) {
        // visible() runs on every call, including one with a null drawable.
        findViewById<SNUIAvatar>(IdRes.contact_image).visible()
        findViewById<SNUIAvatar>(IdRes.contact_image).setImageDrawable(drawable)
    }
}
