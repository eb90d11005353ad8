/*
 * Shows a feed card that summarizes aggregated loan tasks as a row of overlapping icons with a
 * task count, or a loading or placeholder state in their place. Every constructor runs setup,
 * which inflates the layout and starts in the loading view through setLoading(false). setData then
 * picks one of three states from the card data: placeholder, still loading, or loaded. Only the
 * placeholder and loaded states attach a click listener, which logs an event and navigates to the
 * feed group.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.findNavController

import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.FeedNavigation
import com.ralmetia.ViewIds
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.AggregatedTasksCardData
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.setOffset
import com.ralmetia.common.util.show
import com.ralmetia.loans.client.s__54020.R

class AggregatedTasksCard : BasicActivityCard {
    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }

    private fun setup() {
        inflate(context, R.layout.activity_feed_aggregated_tasks_card, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setLoading(false)
    }

    /**
     * Passing true shows the icons row and count and hides the progress bar and empty state; false
     * does the reverse. A click listener is attached only on true, and false leaves any earlier
     * listener in place.
     */
    fun setLoading(loaded: Boolean) {
        findViewById<SNProgressBar>(ViewIds.loading_bar).visibility = if (loaded) GONE else VISIBLE
        findViewById<TextView>(ViewIds.empty_state_text).visibility = if (loaded) GONE else VISIBLE
        findViewById<ImageView>(ViewIds.empty_state_image).visibility = if (loaded) GONE else VISIBLE
        findViewById<LinearLayout>(ViewIds.loan_tasks_icons).visibility = if (loaded) VISIBLE else GONE
        findViewById<TextView>(ViewIds.loan_tasks_number).visibility = if (loaded) VISIBLE else GONE
        if (loaded) {
            setOnClickListener {
                (context as ActivityFeedActivity).logUtils.logEvent("HOME_loantasks_aggregated_group_tapped")
                findNavController().navigate(FeedNavigation.toFeedGroup())
            }
        }
    }

    override fun setData(cardData: AbstractLoanTask?) {
        if (cardData == null) return
        // A null card is ignored, but any card that is not AggregatedTasksCardData throws.
        if (cardData !is AggregatedTasksCardData) throw Exception("AggregatedTasksCardData data incorrect")

        if (cardData.isShowPlaceholder) {
            findViewById<SNProgressBar>(ViewIds.loading_bar).hide()
            findViewById<ImageView>(ViewIds.empty_state_image).show()
            findViewById<ImageView>(ViewIds.empty_state_image).background = resources.getDrawable(R.drawable.sn_iconbg_circle, null)
            findViewById<TextView>(ViewIds.empty_state_text).show()
            findViewById<LinearLayout>(ViewIds.loan_tasks_icons).hide()
            findViewById<TextView>(ViewIds.loan_tasks_number).hide()

            setOnClickListener {
                (context as ActivityFeedActivity).logUtils.logEvent("HOME_loantasks_aggregated_group_tapped")
                findNavController().navigate(FeedNavigation.toFeedGroup())
            }
            return
        }

        val iconsRefs = cardData.icons
        // A negative taskCount marks data still loading. That branch only switches the progress
        // bar and empty state and leaves the icons row and count visibility as they were.
        val isLoading = cardData.taskCount < 0

        if (isLoading || iconsRefs == null) {
            findViewById<SNProgressBar>(ViewIds.loading_bar).show()
            findViewById<ImageView>(ViewIds.empty_state_image).hide()
            findViewById<TextView>(ViewIds.empty_state_text).hide()
        } else {
            setLoading(true)
            // Clearing the row first keeps a rebind from stacking old icons in front of new ones.
            findViewById<LinearLayout>(ViewIds.loan_tasks_icons).removeAllViews()
            findViewById<TextView>(ViewIds.loan_tasks_number).text = context.getString(R.string.af_loan_tasks_tasks_number, cardData.taskCount)
            // Icons are sorted as strings, so the same set always renders in the same order. An
            // icon whose name has no matching drawable is left as inflated.
            iconsRefs.sorted().forEachIndexed { ix, it ->
                val vw = inflate(context, R.layout.activity_feed_task_icon, null)
                val iconId = resources.getIdentifier(it.replace("-", "_"), "drawable", context.packageName)
                if (iconId != 0) vw.findViewById<ImageView>(ViewIds.task_icon_image).setImageDrawable(context.getDrawable(iconId))
                vw.layoutParams =
                    LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.af_icon_dimen),
                        resources.getDimensionPixelSize(R.dimen.af_icon_dimen)
                    )
                // z runs from n down to 1 for n icons, e.g. 3, 2, 1 for three icons.
                vw.setOffset(resources.getDimensionPixelSize(R.dimen.af_icon_offset))
                // earlier icons are stacked above later ones
                vw.z = (iconsRefs.size - ix).toFloat()
                findViewById<LinearLayout>(ViewIds.loan_tasks_icons).addView(vw)
            }
        }
    }
}
