/*
 * A list row for a social link. createView inflates social_link_item, sets an icon found by name
 * among the app's drawables, fills in the title and link text, and makes the whole row run the
 * click action.
 */
package com.ralmetia.contacts

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.app.R
import com.ralmetia.util.ViewUtils2

class SocialLinkItem(
    override var action : View.OnClickListener,
    override var title: String,
    private var icon: String,
    private var link: String
) : ListItem() {
    /**
     * Wraps a plain lambda in a View.OnClickListener so callers don't have to build one.
     */
    constructor(clickListener: () -> Unit, label: String, icon: String, url: String) :
        this(View.OnClickListener { clickListener() }, label, icon, url)

    override fun createView(context: Context): View {
        @SuppressLint("InflateParams")
        val view = View.inflate(context, R.layout.social_link_item, null)
        // Android resource names can't contain hyphens, so an icon name such as a-b is looked up
        // as the drawable a_b.
        val resourceId = context.resources.getIdentifier(icon.replace('-', '_'), "drawable", context.packageName)
        // getIdentifier returns 0 when no drawable matches; the icon is then left empty.
        if (resourceId != 0) view.findViewById<ImageView>(ViewIds.social_icon).setImageDrawable(context.resources.getDrawable(resourceId, null))
        view.findViewById<TextView>(ViewIds.social_title).text = title
        view.findViewById<TextView>(ViewIds.social_link).text = link
        ViewUtils2.applyDefaults(view)
        // The listener goes on the root view, so a tap anywhere on the row triggers action.
        view.setOnClickListener(action)
        return view
    }
}
