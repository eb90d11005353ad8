package com.ralmetia.activityfeed.utils

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.ActivityFeedAdapter
import com.ralmetia.activityFeed.controllers.ActivityFeedAggregatedTaskAdapter
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityFeed.models.LoanTask

/**
 * Lets loan task cards be swiped away left or right to resolve them; the other cards stay put.
 * Pull-to-refresh is paused while a card is being swiped.
 */
class CardSwipeCallback(
    private val context: Context,
    private val adapter: ActivityFeedAdapter,
    private val swipeRefreshLayout: SwipeRefreshLayout? = null
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /** The card a row shows: the task page's adapter lists its cards after a header row, in cardItems. */
    private fun cardAt(position: Int): AbstractLoanTask? = (adapter as? ActivityFeedAggregatedTaskAdapter)
        ?.let { if (it.getItemViewType(position) == 2) it.cardItems.getOrNull(position - 1) else null }
        ?: adapter.cards.getOrNull(position)

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val card = cardAt(viewHolder.adapterPosition)
        return if (card is LoanTask || card is AggregatedLoanTask) super.getSwipeDirs(recyclerView, viewHolder) else 0
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        (context as ActivityFeedActivity).onSwiped(position, cardAt(position))
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) swipeRefreshLayout?.isEnabled = false
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        swipeRefreshLayout?.isEnabled = true
    }
}
