/*
 * Drives a RecyclerView with two optional sections, each preceded by a header row. The first
 * section holds finished task cards from cardItems and the second holds skeleton cards from
 * skeletonItems. getItemCount and getItemViewType map adapter positions onto that layout,
 * onCreateViewHolder builds one holder per view type, and onBindViewHolder turns a position back
 * into an index into the matching list. Card and skeleton clicks forward to
 * BasicActivityCard.cardClick and then begin a delayed transition on the RecyclerView stored when
 * the adapter was attached.
 */
package com.ralmetia.activityFeed.controllers

import android.content.Context
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.LoanTask
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.loans.client.AppResources.R

class ActivityFeedAggregatedTaskAdapter(context: Context): ActivityFeedAdapter(context) {
    /**
     * Set only in onAttachedToRecyclerView, and the click listeners read it, so a click before
     * attachment would throw UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private val context2 = context

    var cardItems: ArrayList<AbstractLoanTask> = arrayListOf()
    var skeletonItems: ArrayList<LoanTask?> = arrayListOf()
    /**
     * Handed to the new-task header in onBindViewHolder, so a changed value shows only after that
     * row is rebound.
     */
    var sectionState: Int = 0


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }


    /**
     * Gives the base class and the inner holders the constructor's context; each holder passes
     * getContext() on to ActivityFeedViewHolder.
     */
    override val context: Context get() {
        return context2
    }

    override fun onBindViewHolder(holder: ActivityFeedViewHolder, position: Int) {
        // call loadmore method
        checkLoadMore(position, itemCount)

        if (holder is NewTaskViewHolder) {
            // populate all the UI stuff
            holder.showNewCount(sectionState)
        } else if (holder is ResolvedTaskViewHolder) {
            // the resolved-task header needs no binding
        } else if (holder is CardViewHolder) {
            // Position 0 is the card header, so the card index is position - 1; for example,
            // position 3 binds cardItems[2].
            holder.bind(cardItems[(position - 1)])
            // attach onclick listeners here
            val card = holder?.view as BasicActivityCard
            card?.setOnClickListener(CardClickListener(card!!, this, position - 1))
        } else if (holder is SkeletonViewHolder) {

            // When cards exist, skeleton rows follow the card header, the cards and the skeleton
            // header, hence position - cards - 2; with 3 cards, position 5 gives index 0. With no
            // cards only the skeleton header precedes them, so position 1 gives index 0.
            var i: Int = 0
            if (cardItems.size == 0) {
                i = position - 1
            } else {
                i = position - cardItems.size - 2
            }

            holder.bind(skeletonItems[i])
            // attach onclick listeners here
            // only if the card has no skeleton
            if (isBasicCard(holder.view)) {
                val view: BasicActivityCard = holder.view as BasicActivityCard
                // Holders are recycled, so a skeleton-backed view has its listener cleared rather
                // than keeping one from an earlier bind.
                if (view?.skeleton == null) {
                    val card: BasicActivityCard? = holder?.view as BasicActivityCard
                    card?.setOnClickListener(SkeletonClickListener(card!!, this, i ))
                } else {
                    view.setOnClickListener(null)
                }

            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityFeedViewHolder {

        var returnViewHolder: ActivityFeedViewHolder

        when(viewType) {
            0 -> {
                // attachToRoot is false because RecyclerView attaches the returned view itself,
                // while passing parent still applies the layout params from the XML.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_feed_loan_task_new, parent, false)
                returnViewHolder = NewTaskViewHolder(view)
            }

            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_feed_loan_task_resolved, parent, false)
                returnViewHolder = ResolvedTaskViewHolder(view)
            }
            // card view
            2 -> {
                val context = parent.getContext()
                var card = BasicActivityCard(context)
                returnViewHolder = CardViewHolder(card!!)
            }
            // skeleton view
            3 -> {
                val context = parent.getContext()
                val skeletonCard = BasicActivityCard(context)
                returnViewHolder = SkeletonViewHolder(skeletonCard)
            }

            else -> {
                val context = parent.getContext()
                val skeletonCard = BasicActivityCard(context)
                returnViewHolder = SkeletonViewHolder(skeletonCard)
            }

        }
        return returnViewHolder

    }

    /**
     * Adds one header row per non-empty list; for example, 3 cards and 2 skeletons give 3 + 2 + 2
     * = 7, and two empty lists give 0.
     */
    override fun getItemCount(): Int {
        var i : Int = 0
        if (cardItems.size > 0) {
            i += 1
        }
        if (skeletonItems.size > 0) {
            i += 1
        }

        return cardItems.size + skeletonItems.size + i
    }

    // Each non-empty section starts with a header row:
    // type 0 heads the cards (type 2), type 1 heads the skeleton cards (type 3).
    override fun getItemViewType(position: Int): Int {
        var viewType = 0
        val currentSectionCompletedCount = cardItems.size
        val currentSectionIncompletedCount = skeletonItems.size
        // With both sections present, 3 cards and 2 skeletons map positions 0 to 6 to types 0, 2,
        // 2, 2, 1, 3, 3.
        if (currentSectionCompletedCount > 0 && currentSectionIncompletedCount > 0) {
            if (position == 0) {
                viewType = 0
            } else if (position == currentSectionCompletedCount + 1) {
                viewType = 1
            } else if (position > currentSectionCompletedCount + 1 && position < (currentSectionIncompletedCount + currentSectionCompletedCount + 2)) {
                viewType = 3
            } else if (position <= currentSectionCompletedCount) {
                viewType = 2
            }
        } else if (currentSectionIncompletedCount > 0 && currentSectionCompletedCount == 0) {

            if (position == 0) {
                viewType = 1
            } else if (position < currentSectionIncompletedCount + 1) {
                viewType = 3
            } else {
                viewType = 0
            }
        } else if (currentSectionIncompletedCount == 0 && currentSectionCompletedCount > 0){
            if (position == 0) {
                viewType = 0
            } else if (position < currentSectionCompletedCount + 1) {
                viewType = 2
            }
        }
        // Both lists empty, or a position matched by no branch, falls through to 0.
        return viewType

    }

    inner class NewTaskViewHolder(view: View) : ActivityFeedViewHolder(this@ActivityFeedAggregatedTaskAdapter.getContext(), view) {


    }

    inner class ResolvedTaskViewHolder(view: View) : ActivityFeedViewHolder(this@ActivityFeedAggregatedTaskAdapter.getContext(), view) {


    }

    inner class CardViewHolder(view: View) : ActivityFeedViewHolder(this@ActivityFeedAggregatedTaskAdapter.getContext(), view) {


    }

    inner class SkeletonViewHolder(view: View) : ActivityFeedViewHolder(this@ActivityFeedAggregatedTaskAdapter.getContext(), view) {


    }

    /**
     * position is the cardItems index captured at bind time, not the adapter position.
     */
    private class CardClickListener(val card: BasicActivityCard, val adapter: ActivityFeedAggregatedTaskAdapter, val position: Int): View.OnClickListener {
        override fun onClick(v: View?) {
            card.cardClick(position)
            TransitionManager.beginDelayedTransition(adapter.recyclerView)
        }
    }

    /**
     * Same flow as CardClickListener, but position indexes skeletonItems.
     */
    private class SkeletonClickListener(val card: BasicActivityCard, val adapter: ActivityFeedAggregatedTaskAdapter, val position: Int): View.OnClickListener {
        override fun onClick(v: View?) {
            card.cardClick(position)
            TransitionManager.beginDelayedTransition(adapter.recyclerView)
        }
    }


}
