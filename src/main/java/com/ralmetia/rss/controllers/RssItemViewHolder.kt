/*
 * Binds one feed item to a list row: title, date and summary text with markup stripped, plus an
 * optional image loaded through the Picasso wrapper. Each text field is hidden when its value is
 * not meaningful, and the image view's visibility follows the outcome of the image request. The
 * click handler passed to bind is attached for each bound item, so a recycled row reports the item
 * it currently shows.
 */
package com.ralmetia.rss.controllers

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.util.isMeaningful
import com.ralmetia.util.isValidWebUrl
import com.ralmetia.util.stripHtml
import com.ralmetia.feed.model.FeedItem
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.PicassoImageLoader

class RssItemViewHolder(val view: View, private val picassoUtils: PicassoImageLoader) : RecyclerView.ViewHolder(view) {

    // shows the text without markup, or hides the view when there is nothing to show
    private fun bindText(view: TextView, s: String?) {
        if (isMeaningful(s)) {
            view.visibility = View.VISIBLE
            view.text = stripHtml(s)
        } else {
            view.visibility = View.GONE
            view.text = null
        }
    }

    /**
     * A null item hides the whole row and returns before the listener is set, so any listener from
     * an earlier bind stays on the hidden row.
     */
    fun bind(item: FeedItem?, clickHandler: (FeedItem) -> Unit) {
        if (item == null) {
            itemView.visibility = View.GONE
            return
        }

        itemView.setOnClickListener { clickHandler(item) }
        itemView.visibility = View.VISIBLE

        itemView.apply {
            val titleView = findViewById<TextView>(ViewIds.rss_title)
            bindText(titleView, item.title)
            val dateView = findViewById<TextView>(ViewIds.rss_date)
            bindText(dateView, item.publishedAt)
            val description = findViewById<TextView>(ViewIds.rss_description)
            bindText(description, item.getSummaryOrContent())
        }

        itemView.apply {
            // The author field serves as the image source, and only when it passes isValidWebUrl.
            // Any other value hides the image view.
            if (item.author.isValidWebUrl) {
                try {
                    val imageCreator = this@RssItemViewHolder.picassoUtils.loadUrl(item.author)
                    // A dark gray placeholder fills the view while the image loads. The view is
                    // set VISIBLE only in onSuccess, so a row hidden by an earlier bind stays
                    // hidden until a load succeeds.
                    imageCreator.placeholder(R.color.darkgray)
                    imageCreator.into(findViewById<AppCompatImageView>(ViewIds.rss_image_view), object :
                        com.squareup.picasso.Callback {
                        override fun onError() {
                            this@apply.apply {
                                try {
                                    findViewById<AppCompatImageView>(ViewIds.rss_image_view).visibility = View.GONE
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onSuccess() {
                            this@apply.apply {
                                findViewById<AppCompatImageView>(ViewIds.rss_image_view).visibility = View.VISIBLE
                            }
                        }
                    })
                } catch (e: Exception) {
                    // If building or starting the request throws, the error is printed and the
                    // image is hidden, the same as for a missing URL.
                    e.printStackTrace()
                    findViewById<AppCompatImageView>(ViewIds.rss_image_view).visibility = View.GONE
                }
            } else {
                findViewById<AppCompatImageView>(ViewIds.rss_image_view).visibility = View.GONE
            }
        }

    }
}
