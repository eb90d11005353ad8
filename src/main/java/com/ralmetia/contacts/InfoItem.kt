/*
 * List row that inflates the info_item layout, fills in an optional icon, a title and a detail
 * line, and sends taps on the whole row to the given action.
 */
package com.ralmetia.contacts

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralmetia.R.id as ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.common.util.adjustForLayout

class InfoItem(override var action: View.OnClickListener,
               override var title: String,
               var icon: String,
               var infoDetail: String) : ListItem() {
    override fun createView(context: Context): View {
        val layout = View.inflate(context, R.layout.info_item, null)
        // Hyphens in the icon name become underscores before the drawable is looked up by name, so
        // "a-b" is looked up as "a_b".
        val iconRef = context.resources
                .getIdentifier(icon.replace('-', '_'), "drawable", context.packageName)
        // getIdentifier returns 0 when no such drawable exists, and then the icon view keeps
        // whatever the layout gave it.
        if (iconRef != 0) layout.findViewById<ImageView>(ViewIds.info_icon).setImageDrawable(context.resources
                .getDrawable(iconRef, null))
        layout.findViewById<TextView>(ViewIds.info_title).text = title
        layout.findViewById<TextView>(ViewIds.info_detail).text = infoDetail
        adjustForLayout(layout)

        layout.setOnClickListener(action)
        return layout
    }
}
