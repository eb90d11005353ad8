/*
 * A card that stacks the views of a list of ListItem objects in a LinearLayout from
 * list_card_layout, optionally separated by thin colored dividers. Divider color and height come
 * from XML attributes read once in init. Assigning list rebuilds every child view from scratch.
 */
package com.ralmetia.contacts.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.AttributeIds
import com.ralmetia.ViewIds
import com.ralmetia.util.ViewUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.contacts.ListItem
import kotlin.math.roundToInt

class ListCard(
        context: Context,
        attrs: AttributeSet?
) : CardView(context, attrs) {

    var dividerColor = ResourcesCompat.getColor(resources, R.color.sn_color_primary_10, null)
    var dividerHeight = 0f

    /**
     * The default value is stored directly without running the setter, so the first rebuild
     * happens only on a later assignment, after init has inflated the layout.
     */
    var list: List<ListItem> = emptyList()
        set(value) {
            field = value

            ViewUtils.clear(findViewById(ViewIds.CONTACT_SERVICER_FRAMES_LIST_CONTAINER))
            findViewById<LinearLayout>(ViewIds.CONTACT_SERVICER_LIST_VIEW).removeAllViews()

            // Dividers go only between items. Three items with a positive dividerHeight give five
            // children: item, divider, item, divider, item. A height of 0 adds no dividers.
            value.forEachIndexed { index, listItem ->
                findViewById<LinearLayout>(ViewIds.CONTACT_SERVICER_LIST_VIEW).addView(listItem.createView(context))

                if (dividerHeight > 0 && index != value.lastIndex) {
                    findViewById<LinearLayout>(ViewIds.CONTACT_SERVICER_LIST_VIEW).addView(createDivider())
                }
            }
        }

    init {
        if (attrs != null) {
            val styledAttributes = context.theme.obtainStyledAttributes(attrs, AttributeIds.ListCard, 0, 0)

            // Index 0 holds the divider color and index 1 its height, and the TypedArray is
            // recycled once both are read.
            dividerColor = styledAttributes.getColor(0,
                    ResourcesCompat.getColor(resources, R.color.sn_color_primary_10, null))
            dividerHeight = styledAttributes.getDimension(1, 0f)
            styledAttributes.recycle()
        }

        inflate(context, R.layout.list_card_layout, this)
    }

    private fun createDivider() =
            View(context).apply {
                background = ColorDrawable(dividerColor)
                // The height is rounded to whole pixels, so 1.5 becomes 2. Color and height are
                // read as each divider is made, so later changes only affect dividers built by the
                // next list assignment.
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        dividerHeight.roundToInt())
            }
}
