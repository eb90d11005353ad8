/*
 * Concrete button that gives AbstractSNUIButton the primary layout and the secondDimen padding,
 * then applies XML attributes in init. It keeps its own id-to-view map in place of the base cache.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralmetia.resources.LayoutDimens
import com.ralmetia.resources.LayoutIds

class SNUIButtonPrimary @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractSNUIButton(
    context, attrs, defStyleAttr
) {

    /**
     * Must stay declared above the init block, because applyAttributes reads it during
     * construction.
     */
    override val layout = LayoutIds.snui_button_primary
    override val drawablePadding = LayoutDimens.secondDimen

    init {
        applyAttributes(attrs)
    }

    private var primaryViewCache : HashMap<Int, View>? = null
    override fun findViewCached(ResId : Int) : View? {
        if (primaryViewCache == null) {
            primaryViewCache = HashMap()
        }
        return primaryViewCache!!.getOrPut(ResId) { findViewById(ResId) }
    }

}
