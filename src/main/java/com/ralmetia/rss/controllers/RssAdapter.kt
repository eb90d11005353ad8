/*
 * Binds a replaceable list of feed items to card views and sends each item the holder reports to a
 * subject, which callers observe as a read-only click stream.
 */
package com.ralmetia.rss.controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.feed.model.FeedItem
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RssAdapter(
    context: Context,
    private val picassoUtils: PicassoImageLoader
) : RecyclerView.Adapter<RssItemViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var items: List<FeedItem>? = null
    private val clickSubject = PublishSubject.create<FeedItem>()

    /**
     * hide() exposes the subject only as an Observable, so outside code can subscribe but cannot
     * push items into it.
     */
    val clickStream: Observable<FeedItem>
        get() = clickSubject.hide()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RssItemViewHolder =
        RssItemViewHolder(inflater.inflate(R.layout.rss_item_card, parent, false), picassoUtils)

    override fun onBindViewHolder(holder: RssItemViewHolder, position: Int) {
        // The subject's onNext is the callback, so whatever item the holder passes back is emitted
        // on clickStream.
        holder.bind(items?.get(position), clickSubject::onNext)
    }

    fun setItems(items: List<FeedItem>?) {
        this.items = items
        // Every row is redrawn with no diffing, and passing null empties the list because
        // getItemCount then returns zero.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0
}
