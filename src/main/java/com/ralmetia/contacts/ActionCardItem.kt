/*
 * Builds one tappable list row from a shared card layout: the inflated view is used as a Button,
 * gets a black chevron on its right and the title as text, and runs the click listener. The
 * secondary constructor lets callers pass a plain Kotlin lambda.
 */
package com.ralmetia.contacts

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R

class ActionCardItem(override val action: View.OnClickListener, override val title: String, val type: ActionType) : ListItem() {
        constructor(clickListener: () -> Unit, title: String, actionType: ActionType) :
                this(View.OnClickListener { clickListener() }, title, actionType)

        override fun createView(context: Context): View {
                val cellView = View.inflate(context, R.layout.list_card_item, null)
                val actionButton = cellView as Button
                val drawableResId: Int
                drawableResId = R.drawable.sn_icon_chevron_right
                // mutate() gives this row its own drawable state, so tinting it black does not
                // change the chevron in other views that load the same resource.
                val drawable = context.resources.getDrawable(drawableResId, null).mutate()
                drawable.setTint(Color.BLACK)
                actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                val contentButton = cellView.findViewById<Button>(ViewIds.listItemContent)
                contentButton.text = title
                cellView.setOnClickListener(action)
                return cellView
        }

        enum class ActionType {
                SHARE, PRICING, LINK, LICENSES, EXPORT
        }
}
