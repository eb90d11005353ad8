package com.ralmetia.common.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds

/**
 * Fills the footer_extras rows of this holder's view with a server-sent footer: the title and body
 * in the text row, and the action as a link row that opens its url. Rows without data are hidden.
 */
fun RecyclerView.ViewHolder.applyFooterExtras(title: String?, body: String?, actionLabel: String?, actionUrl: String?) {
    val text = listOfNotNull(title, body).filter { it.isNotBlank() }.joinToString("\n")
    itemView.findViewById<TextView>(ViewIds.copyrightView)?.apply {
        this.text = text
        visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }
    itemView.findViewById<TextView>(ViewIds.privacy_policy)?.visibility = View.GONE
    itemView.findViewById<View>(ViewIds.compliance_divider)?.visibility = View.GONE
    itemView.findViewById<View>(ViewIds.eh_bottom_row)?.visibility = View.GONE
    itemView.findViewById<TextView>(ViewIds.consumer_access)?.apply {
        if (actionLabel.isNullOrBlank() || actionUrl.isNullOrBlank()) {
            visibility = View.GONE
            setOnClickListener(null)
        } else {
            this.text = actionLabel
            visibility = View.VISIBLE
            setOnClickListener {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)))
                } catch (e: ActivityNotFoundException) {
                    // No installed app can open this url; the tap does nothing.
                }
            }
        }
    }
}
