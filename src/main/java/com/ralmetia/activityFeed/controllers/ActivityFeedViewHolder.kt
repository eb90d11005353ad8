/*
 * Holds one feed card view and the task bound to it. It passes the task on only to basic activity
 * cards and can fill the card's new-item counter from a formatted string resource.
 */
package com.ralmetia.activityFeed.controllers

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.loans.client.AppResources.R

open class ActivityFeedViewHolder(private val context: Context,val view: View) : RecyclerView.ViewHolder(view){

    /**
     * Only bind sets it; the adapter reads it when opening card details.
     */
    var item : AbstractLoanTask? = null
         private set

    fun bind(item: AbstractLoanTask?){
        this.item = item

        if(view is BasicActivityCard){
            view.setData(item)
        }
    }

    fun showNewCount(count : Int){
        val newCounter = view.findViewById<TextView>(ViewIds.new_counter)

        var msg = context.resources.getString(R.string.activity_feed_task_page_new, count)
        newCounter.text = msg
    }
}
