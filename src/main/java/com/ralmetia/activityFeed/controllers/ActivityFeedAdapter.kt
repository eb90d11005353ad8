/*
 * Backs a feed list with a mixed list of loan task cards and picks one of five card views for each
 * item from its data type. addCards either replaces the existing card of the same type or inserts
 * after an anchor card. The anchor depends on the card type, the home screen view count and the
 * onboarding dismissal flag. Binding attaches click and expand handlers and raises needsMoreFlag
 * near the end of the list so an observer can load more. getItemViewType and onCreateViewHolder
 * must use the same type numbers.
 */
package com.ralmetia.activityFeed.controllers

import android.content.Context
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityFeed.models.AggregatedTasksCardData
import com.ralmetia.activityFeed.models.LoanTask
import com.ralmetia.activityFeed.models.MessageCardData
import com.ralmetia.activityFeed.models.OnboardingCardData
import com.ralmetia.activityFeed.models.QuickActionsCardData
import com.ralmetia.activityFeed.views.ActivityFeedMessageCard
import com.ralmetia.activityFeed.views.AggregatedTasksCard
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.activityFeed.views.OnboardingCard
import com.ralmetia.activityFeed.views.QuickActionsCard
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.IntSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.util.ObjectUtils
import javax.inject.Inject

open class ActivityFeedAdapter(open val context : Context) : RecyclerView.Adapter<ActivityFeedViewHolder>() {
    /**
     * Filled by the injection in init, so it is ready before addCards reads the view count and the
     * onboarding flag.
     */
    @Inject lateinit var prefs: SettingsStore

    /**
     * Set in onAttachedToRecyclerView; the click handlers animate through it, so they rely on the
     * adapter being attached.
     */
    private lateinit var recyclerView : RecyclerView

    var cards = mutableListOf<AbstractLoanTask?>()

    /**
     * Passed to every basic card click; this class never changes it.
     */
    var selectedPosition = -1

    private var skipFirstItem = false

    /**
     * Starts false; checkLoadMore turns it true, and this adapter never sets it back to false.
     */
    val needsMoreFlag = MutableLiveData<Boolean>().apply { value = false }

    init {
        GlobalApplication.appComponent.inject(this)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun addCards(vararg cardData: AbstractLoanTask){
        for(card in cardData) {
            // first is the index of an existing card of the same type to replace, second the index
            // of the card to insert after; -1 means none, so an insert after -1 goes to index 0.
            val index: Pair<Int, Int> = when (card) {
                is AggregatedTasksCardData ->
                    if (prefs.getInt(IntSetting.HOME_SCREEN_VIEW_COUNT) <= 10
                        && !prefs.getFlag(FlagSetting.DISMISSED_ONBOARDING_CARD)
                    ) {
                        Pair(cards.indexOfLast { it is AggregatedTasksCardData },
                            cards.indexOfLast { it is OnboardingCardData })
                    } else {
                        Pair(cards.indexOfLast { it is AggregatedTasksCardData },
                            cards.indexOfLast { it is AggregatedLoanTask || it is LoanTask })
                    }
                is QuickActionsCardData ->
                    if (!card.showShareButton && !ObjectUtils.isTruthy(card.pricing) && card.actions.isEmpty()) {
                        // A quick actions card with no share button, no truthy pricing and no
                        // actions is dropped rather than added.
                        continue
                    } else {
                        Pair(cards.indexOfLast { it is QuickActionsCardData },
                            cards.indexOfLast { it is MessageCardData })
                    }
                is OnboardingCardData ->
                    if (prefs.getInt(IntSetting.HOME_SCREEN_VIEW_COUNT) > 10) {
                        Pair(cards.indexOfLast { it is OnboardingCardData },
                            cards.indexOfLast { it is MessageCardData })
                    } else {
                        // While the onboarding card is listed, this flag shifts every basic
                        // card's click position down by one.
                        skipFirstItem = true
                        Pair(cards.indexOfLast { it is OnboardingCardData },
                            cards.indexOfLast { it is AggregatedLoanTask || it is LoanTask })
                    }
                is MessageCardData -> Pair(cards.indexOfLast { it is MessageCardData },
                    cards.indexOfLast { it is AggregatedLoanTask || it is LoanTask })
                else ->
                    if (prefs.getInt(IntSetting.HOME_SCREEN_VIEW_COUNT) <= 10
                        && !prefs.getFlag(FlagSetting.DISMISSED_ONBOARDING_CARD)
                    ) {
                        Pair(-1, cards.indexOfLast { it is OnboardingCardData })
                    } else {
                        // Basic cards with no onboarding anchor all go to index 0, so adding A and
                        // then B leaves B above A.
                        Pair(-1, -1)
                    }
            }

            if (index.first >= 0) {
                cards[index.first] = card
            } else {
                cards.add(index.second + 1, card)
            }
        }

        // Redraws every row once after the whole batch, not once per card.
        notifyDataSetChanged()
    }

    // Removes the aggregated tasks cards and reports whether any were removed
    fun hasOnboardingCard(): Boolean{
        return cards.removeAll{ it is AggregatedTasksCardData }
    }

    override fun onBindViewHolder(holder: ActivityFeedViewHolder, position: Int) {
        // With 20 items, binding position 15 leaves 5 to go and raises the flag; position 14
        // leaves 6 and does not.
        checkLoadMore(position, itemCount)

        holder.bind(cards[position])
        //setting click listeners on basic and quick action cards
        if(isBasicCard(holder.view) && (holder.view as BasicActivityCard).skeleton == null) {
            val pos = if(skipFirstItem) position -1 else position
            holder.view.setOnClickListener { holder.view.cardClick(pos, selectedPosition)
                 TransitionManager.beginDelayedTransition(recyclerView) }
        }
        if(holder.view is QuickActionsCard){
            // The toggle expands or collapses the card, and the delayed transition animates the
            // size change across the list.
            holder.view.findViewById<View>(ViewIds.quick_actions_toggle).setOnClickListener { holder.view.toggleExpanded()
                TransitionManager.beginDelayedTransition(recyclerView) }
        }

    }



    override fun getItemViewType(position: Int): Int {
        val card = cards[position]
        // These numbers must match the cases in onCreateViewHolder; any other card type, including
        // null, maps to 0, a basic card.
        return when(card){
            is AggregatedTasksCardData -> 1
            is QuickActionsCardData -> 2
            is OnboardingCardData -> 3
            is MessageCardData -> 4
            else ->  0
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityFeedViewHolder {
        // Unknown types fall back to a basic card.
        val card: View = when(viewType){
            0 -> BasicActivityCard(parent.context)
            1 -> AggregatedTasksCard(parent.context)
            2 -> QuickActionsCard(parent.context)
            3 -> OnboardingCard(parent.context)
            4 -> ActivityFeedMessageCard(parent.context)
            else -> BasicActivityCard(parent.context)
        }

        // The holder gets the adapter's context, which showNewCount uses to read strings.
        return ActivityFeedViewHolder(context, card)
    }


    protected fun isBasicCard(card: View) : Boolean =
        card !is AggregatedTasksCard && card !is QuickActionsCard && card !is OnboardingCard
                && card !is ActivityFeedMessageCard


    /**
     * The context must be an ActivityFeedActivity, or the cast throws.
     */
    open fun openCardDetail(viewHolder: ActivityFeedViewHolder){
        (context as ActivityFeedActivity).openCardDetail(viewHolder.adapterPosition, viewHolder.item)
    }


    fun removeAggregatedTasks() {
        // Also clears skipFirstItem so basic card clicks report their own position again; no
        // redraw is requested here.
        cards.removeAll { it is OnboardingCardData }
        skipFirstItem = false
    }

    // Removes the loan task cards and reports whether any were removed
    fun hasActivityMessages() : Boolean{
        return cards.removeAll{ it is AggregatedLoanTask || it is LoanTask }
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * Raises the flag only while it is false, so repeated binds near the end post true once until
     * something sets it back to false.
     */
    protected fun checkLoadMore(position: Int, itemCount: Int){
        if((itemCount - position) <= 5 && needsMoreFlag.value == false )
            needsMoreFlag.postValue(true)
    }

}
