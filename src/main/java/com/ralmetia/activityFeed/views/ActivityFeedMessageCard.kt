/*
 * Renders the message summary card in the activity feed. Every constructor inflates the same
 * layout into this view and sets full width with wrapped height. setData then switches between two
 * display states based on the MessageCardData counts. In every case that reaches the end of
 * setData, it installs a click listener that navigates to the messages destination through the
 * hosting ActivityFeedActivity.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.MessageCardData
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.ViewUtils

class ActivityFeedMessageCard: BasicActivityCard {

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.activity_feed_message_card, this)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.activity_feed_message_card, this)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.activity_feed_message_card, this)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Null data returns before any view or listener changes, and any other AbstractLoanTask type
     * throws. If unreadCount is negative, or zero with a negative totalCount, neither branch runs
     * and the views keep their previous state, but the click listener is still set.
     */
    override fun setData(cardData: AbstractLoanTask?) {
        if (cardData == null) {
            return
        }
        if (cardData !is MessageCardData) {
            throw Exception("MessageCardData data incorrect")
        }
        // With no unread messages, this branch shows the layout and the empty-state image, hides
        // the spinner and the subtext, and still shows the count text.
        if (cardData.unreadCount == 0 && cardData.totalCount >= 0) {
            val skeleton: ConstraintLayout = (findViewById(ViewIds.message_card_layout) as ConstraintLayout)
            skeleton.visibility = View.VISIBLE

            // inactivate the progress SNProgressBar
            val bar: SNProgressBar = (findViewById(ViewIds.progress_bar) as SNProgressBar)
            ViewUtils.hide(bar)

            // show the empty state image
            ViewUtils.show((findViewById(ViewIds.empty_state_image) as ImageView))
            var statusBubble: ImageView = (findViewById(ViewIds.empty_state_image) as ImageView)
            // Passing a null theme to getDrawable loads the drawable without applying theme
            // attributes.
            statusBubble.setBackground(this.resources.getDrawable(R.drawable.sn_iconbg_circle, null))

            // inactivate the status text
            ViewUtils.hide(findViewById(ViewIds.message_subtext) as TextView)
            // show unread message count
            ViewUtils.show((findViewById(ViewIds.message_text) as TextView))
            (findViewById(ViewIds.message_text) as TextView).setText(this.resources.getQuantityString(R.plurals.af_notification_count, cardData.unreadCount, cardData.unreadCount))
        } else if (cardData.unreadCount > 0) {
            val skeleton: ConstraintLayout = (findViewById(ViewIds.message_card_layout) as ConstraintLayout)
            skeleton.visibility = View.VISIBLE

            // inactivate the progress SNProgressBar
            val bar: SNProgressBar = (findViewById(ViewIds.progress_bar) as SNProgressBar)
            ViewUtils.hide(bar)
            // Hidden explicitly because an earlier bind through the empty branch may have shown
            // it.
            ViewUtils.hide((findViewById(ViewIds.empty_state_image) as ImageView))
            // unread message count
            ViewUtils.show((findViewById(ViewIds.message_text) as TextView))
            (findViewById(ViewIds.message_text) as TextView).setText(this.resources.getQuantityString(R.plurals.af_notification_count, cardData.unreadCount, cardData.unreadCount))
            // message item content
            ViewUtils.show((findViewById(ViewIds.message_subtext) as TextView))
            (findViewById(ViewIds.message_subtext) as TextView).setText(cardData.subtitle)

        }
        // Each setData call replaces this listener. The cast requires the card's context to be an
        // ActivityFeedActivity, otherwise a click throws ClassCastException.
        this.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val activity: ActivityFeedActivity = (context as ActivityFeedActivity)
                activity.navController.navigate(R.id.messagesActivity)
            }
        })
    }



}
