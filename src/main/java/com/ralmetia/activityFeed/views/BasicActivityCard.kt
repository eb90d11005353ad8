/*
 * Shows one feed card that is either a shimmering skeleton placeholder, when given no data, or a
 * loan task's title, date, icon, message and action rows. setData fills the views through a per-id
 * view cache and must run with real data before cardClick, which reads the lateinit loanTask. A
 * tap on the card goes to cardClick, which expands or collapses the action rows, resolves a
 * single-action task or opens the aggregated task list. A tap on one action row goes to
 * CardClickListener. Both resolve paths report the task to the hosting ActivityFeedActivity, flag
 * it completed, then pass the chosen action to handleAction.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.Navigation
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.ActivityFeedTaskPageDirections
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityFeed.models.LoanTask
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.DateUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.ViewUtils2

open class BasicActivityCard : CardView {

    /**
     * Stays -1 until cardClick expands a multi-action card, and CardClickListener later forwards
     * it to mutateLoanTask.
     */
    var position = -1
    var aggregatedLoanTaskPosition = -1
    /**
     * The setter restyles the title, so it needs the layout inflated by setData first; before that
     * the lookup is null and the cast throws.
     */
    var resolved = false
        set(value) {
            field = value
            (findCachedView(ViewIds.card_title) as TextView).typeface = if (value) {
                ResourcesCompat.getFont(context, R.font.barlow_light)
            } else {
                ResourcesCompat.getFont(context, R.font.barlow_semi_bold)
            }
        }
    /**
     * Null results are stored too, but since the check is for null, a missing id is looked up
     * again on every call.
     */
    private val viewCache: HashMap<Int, View?> = HashMap()
    var skeleton: Skeleton? = null

    constructor(context: Context) : super(context) { ViewUtils.initialize(this) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { ViewUtils.initialize(this) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { ViewUtils.initialize(this) }

    /**
     * Assigned only when setData gets non-null data, so calling cardClick on a card that has only
     * shown the skeleton throws.
     */
    lateinit var loanTask: AbstractLoanTask

    // Looks up a child view once and remembers it by id
    private fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }

        return view
    }

    /**
     * index selects which entry of the card's current loanTask.actions this row triggers; rows do
     * nothing for non-LoanTask data.
     */
    private class CardClickListener(private val index: Int, private val card: BasicActivityCard, inflater: LayoutInflater, cardData: AbstractLoanTask): View.OnClickListener {
        override fun onClick(view: View) {
            if (card.loanTask is LoanTask) {
                // Resolution happens once per task; later taps on any row skip straight to
                // handleAction.
                if (!card.resolved) {
                    (card.findCachedView(ViewIds.card_title) as TextView).typeface = ResourcesCompat.getFont(card.context, R.font.barlow_light)
                    val selectedLoan = ArrayList<String>()
                    selectedLoan.add((card.loanTask as LoanTask).id)
                    (card.context as ActivityFeedActivity).mutateLoanTask(selectedLoan, card.position, card.aggregatedLoanTaskPosition)
                    card.resolved = true
                    (card.loanTask as LoanTask).isCompleted = true
                }

                (card.context as ActivityFeedActivity).handleAction(card.loanTask.actions[index])
            }
        }
    }

    /**
     * Cards may be reused for other items, so every view that one item changes is set again here
     * for the next.
     */
    open fun setData(cardData: AbstractLoanTask?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The layout is inflated only on the first setData call, so the cached views keep
        // pointing at the one attached copy when the card is reused.
        if (childCount == 0) {
            inflater.inflate(R.layout.activity_feed_basic_card, this, true)
        }

        (findCachedView(ViewIds.activity_card) as FrameLayout).apply{ ViewUtils2.applyDefaults(this)}

        // The placeholder path returns before loanTask is touched, so the card keeps whatever task
        // it last showed.
        if (cardData == null) {
            ViewUtils.hide(findCachedView(ViewIds.card_content) as ConstraintLayout)
            ViewUtils.show(findCachedView(ViewIds.card_skeleton))

            skeleton = (findCachedView(ViewIds.card_skeleton) as SkeletonLayout).apply{
                setShimmerDurationInMillis(1200)
            }

            skeleton?.showSkeleton()

            return
        }

        ViewUtils.show(findCachedView(ViewIds.card_content) as ConstraintLayout)
        ViewUtils.hide(findCachedView(ViewIds.card_skeleton))

        // Stops the shimmer started by an earlier null call; the field is cleared so this runs
        // only once per switch.
        skeleton?.showOriginal()
        skeleton = null

        loanTask = cardData
        // Aggregated tasks never start resolved, so their titles always start in the semi-bold
        // font.
        resolved = if (cardData is LoanTask) cardData.isCompleted else false
        (findCachedView(ViewIds.card_title) as TextView).text = cardData.title

        if (cardData is LoanTask) {
            // An empty createdAt hides the date instead of parsing it.
            if (cardData.createdAt.isNotEmpty()) {
                ViewUtils.show(findCachedView(ViewIds.card_date) as TextView)
                (findCachedView(ViewIds.card_date) as TextView).text = StringUtils.resolveViewResourceString(DateUtils.formatDate(StringUtils.parseDate(cardData.createdAt)), this)
            } else {
                ViewUtils.hide(findCachedView(ViewIds.card_date))
            }
        } else {
            ViewUtils.hide(findCachedView(ViewIds.card_date))
        }

        // Icon names use hyphens, but drawable resource names can't, so they are mapped to
        // underscores. An unknown name yields id 0, and then no icon is shown.
        val iconDrawableName = cardData.icon.replace('-', '_')
        val iconDrawable = resources.getIdentifier(iconDrawableName, "drawable", context.packageName)
        (findCachedView(ViewIds.card_image) as ImageView).setImageDrawable(if (iconDrawable != 0) context.getDrawable(iconDrawable) else null)
        (findCachedView(ViewIds.card_image) as ImageView).background = resources.getDrawable(R.drawable.sn_iconbg_circle, null)
        (findCachedView(ViewIds.card_message) as TextView).text = cardData.message

        // Rows are rebuilt only for two or more actions. For example, three actions give three
        // rows, and the third has its divider hidden.
        if (cardData.actions.size > 1) {
            (findCachedView(ViewIds.card_action_group) as LinearLayout).removeAllViews()

            for (index in cardData.actions.indices) {
                val action = cardData.actions[index]
                // Inflated with no parent, so the row gets its layout params when addView attaches
                // it to the action group.
                val actionItem = inflater.inflate(R.layout.activity_feed_action_item, null, false)

                (findCachedView(ViewIds.card_action_group) as LinearLayout).addView(actionItem)

                actionItem.findViewById<TextView>(ViewIds.card_action_text).text = action.text
                if (action == cardData.actions.last())  {
                    actionItem.findViewById<View>(ViewIds.card_action_divider).visibility = GONE
                }

                // An empty icon leaves the row's icon view untouched.
                if (action.icon.isNotEmpty()) {
                    val iconDrawableName = action.icon.replace('-', '_')
                    val iconDrawable = resources.getIdentifier(iconDrawableName, "drawable", context.packageName)
                    actionItem.findViewById<ImageView>(ViewIds.card_action_icon).setImageDrawable(if (iconDrawable != 0) context.getDrawable(iconDrawable) else null)
                }

                actionItem.setOnClickListener(CardClickListener(index, this, inflater, cardData))
            }
        }

        // Keeps the action rows' visibility in step with the task's expanded flag, so a reused
        // card does not show another item's open state.
        if (cardData is LoanTask) {
            (findCachedView(ViewIds.card_action_group) as LinearLayout).visibility = if (!cardData.expanded) {
                GONE
            } else {
                VISIBLE
            }
        }
    }

    // Toggles the action list for tasks with several actions, resolves single-action tasks
    // and opens the aggregated task list for tasks without actions
    fun cardClick(position: Int = 0, aggregatedLoanTaskPosition: Int = -1) {
        // Pro tips ignore taps entirely, before the activity is even told of the tap.
        if (loanTask.type == "proTip") { return }

        (context as ActivityFeedActivity).onLoanTaskTapped(loanTask)

        // Any task with more than one action is cast to LoanTask, so this branch expects only
        // LoanTask data to carry several actions.
        if ((loanTask.actions.size > 1) && !(loanTask as LoanTask).expanded) {
            // Positions are stored only when expanding; CardClickListener hands them on, and the
            // view model finds a top-level task by its id, as the list may have moved since.
            this.position = position
            this.aggregatedLoanTaskPosition = aggregatedLoanTaskPosition
            ViewUtils.show(findCachedView(ViewIds.card_action_group))

            (loanTask as LoanTask).expanded = true
            return
        }

        // A second tap collapses the rows and leaves positions and resolved state unchanged.
        if ((loanTask.actions.size > 1) && (loanTask as LoanTask).expanded) {
            (loanTask as LoanTask).expanded = false
            ViewUtils.hide(findCachedView(ViewIds.card_action_group))

            return
        }

        // A single action resolves straight from the card tap, using the position passed in rather
        // than a stored one.
        if (loanTask.actions.size == 1) {
            this.aggregatedLoanTaskPosition = aggregatedLoanTaskPosition

            val task = loanTask as? LoanTask

            task?.let {
                // Already resolved tasks skip mutateLoanTask but still run their action below.
                if (!resolved) {
                    val selectedLoan = ArrayList<String>()
                    selectedLoan.add((loanTask as LoanTask).id)
                    (context as ActivityFeedActivity).mutateLoanTask(selectedLoan, position, aggregatedLoanTaskPosition)
                    resolved = true
                    it.isCompleted = true
                }

                (context as ActivityFeedActivity).handleAction(task.actions[0])
            }

            return
        }

        // Only aggregated tasks with no actions navigate, passing the list position and the
        // group's id; a LoanTask with no actions gets only the onLoanTaskTapped call.
        if (loanTask.actions.isEmpty()) {
            val task = loanTask as? AggregatedLoanTask
            task?.let {
                val dir = ActivityFeedTaskPageDirections.actionToAggregatedTaskList(position, task.id)
                Navigation.findNavController(this).navigate(dir)
            }
        }
    }
}
