/*
 * Base FrameLayout for buttons whose children come from a layout inflated into the view.
 * Subclasses pick that layout and call applyAttributes during construction, before anything else
 * touches the children. applyAttributes inflates the layout, then copies android:text,
 * drawableStart, drawableEnd and a custom snuiButtonStyle from XML onto the text child and the
 * frame. A style change swaps the frame background and the text color together. Child lookups go
 * through findViewCached, which memoizes findViewById by id.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralmetia.resources.ColorIds
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.IdRes
import com.ralmetia.resources.LayoutDimens
import com.ralmetia.snui.util.ButtonStyle

abstract class AbstractSNUIButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout (
    context, attrs, defStyleAttr
) {

    /**
     * Last value given to setSnuiButtonStyle; null selects the default look.
     */
    private var buttonStyle : ButtonStyle? = null

    protected abstract val drawablePadding : Int
    protected abstract val layout : Int

    /**
     * Each style sets both the frame background and the text color. Only INVERTED uses the
     * inverted text color; ENABLED, DISABLED and null share the normal one. Nothing here changes
     * isEnabled or click handling.
     */
    fun setSnuiButtonStyle(value: ButtonStyle?) {
        buttonStyle = value
        when (value) {
            ButtonStyle.INVERTED -> {
                (findViewCached(IdRes.snui_button_frame) as FrameLayout).setBackgroundResource(DrawableRes.buttonInverted)
                (findViewCached(IdRes.snui_button_text) as TextView).setTextColor(ContextCompat.getColor(context, ColorIds.invertedText))
            }
            ButtonStyle.ENABLED -> {
                (findViewCached(IdRes.snui_button_frame) as FrameLayout).setBackgroundResource(DrawableRes.buttonEnabled)
                (findViewCached(IdRes.snui_button_text) as TextView).setTextColor(ContextCompat.getColor(context, ColorIds.text))
            }
            ButtonStyle.DISABLED -> {
                (findViewCached(IdRes.snui_button_frame) as FrameLayout).setBackgroundResource(DrawableRes.buttonDisabled)
                (findViewCached(IdRes.snui_button_text) as TextView).setTextColor(ContextCompat.getColor(context, ColorIds.text))
            }
            else -> {
                (findViewCached(IdRes.snui_button_frame) as FrameLayout).setBackgroundResource(DrawableRes.buttonDefault)
                (findViewCached(IdRes.snui_button_text) as TextView).setTextColor(ContextCompat.getColor(context, ColorIds.text))
            }
        }
    }

    fun getSnuiButtonStyle() : ButtonStyle? {
        return buttonStyle
    }

    fun getText() : CharSequence {
        return (findViewCached(IdRes.snui_button_text) as TextView).text
    }

    fun setText(value: CharSequence) {
        (findViewCached(IdRes.snui_button_text) as TextView).text = value
    }

    /**
     * Reads the attribute as a resource id in the android namespace, and 0 (absent or not a
     * reference) yields null. A loaded drawable is tinted with the text color and given square
     * bounds of the thirdDimen size. Those bounds are required because setCompoundDrawables draws
     * the drawables with the bounds already set.
     */
    private fun loadAttributeDrawable(attrs: AttributeSet, attr: String) : Drawable? {
        val icon = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attr, 0)
        if (icon == 0) {
            return null
        }
        val drawable = ContextCompat.getDrawable(context, icon)
        if (drawable != null) {
            drawable.setTint(ContextCompat.getColor(context, ColorIds.text))
            val size = context.resources.getDimensionPixelSize(LayoutDimens.thirdDimen)
            drawable.setBounds(0, 0, size, size)
        }
        return drawable
    }

    /**
     * Inflation runs before the null check, so buttons built in code still get their children. A
     * text resource wins over a literal; with neither, the text becomes whatever getAttributeValue
     * returns for a missing attribute.
     */
    fun applyAttributes(attrs: AttributeSet?) {

        inflate(context, layout, this)

        if (attrs == null) { return }
        val textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0)
        (findViewCached(IdRes.snui_button_text) as TextView).text = if (textRes != 0) context.getText(textRes) else attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text")
        (findViewCached(IdRes.snui_button_text) as TextView).setCompoundDrawables(
            loadAttributeDrawable(attrs, "drawableStart"),
            null,
            loadAttributeDrawable(attrs, "drawableEnd"), null
        )

        // The style attribute is compared as its raw string. For example, "3" selects INVERTED,
        // while any other value, or none, gives the default look.
        setSnuiButtonStyle(when(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "snuiButtonStyle")) {
            "1" -> ButtonStyle.DISABLED
            "2" -> ButtonStyle.ENABLED
            "3" -> ButtonStyle.INVERTED
            else -> null
        })
    }

    private var viewCache : HashMap<Int, View>? = null

    /**
     * The map is created on first use; after that, each id is looked up once and then served from
     * the map.
     */
    open fun findViewCached(ResId : Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(ResId) { findViewById(ResId) }
    }
}
