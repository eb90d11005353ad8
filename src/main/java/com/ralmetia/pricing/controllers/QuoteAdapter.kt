/*
 * Shows a pricing quote as an expandable RecyclerView list and reports taps to a callback.
 * updateQuote flattens the quote into Outcome rows: a header, scenario rows and an expand row for
 * each product, plus an optional no-results row and ineligible button. buildFilteredItems then
 * picks the visible rows from the set of selected product indexes. Every selection change goes
 * through refreshFilteredItems, which diffs the old and new visible lists and dispatches the
 * result, so rows animate in and out through the ViewHolder animation hooks. getItemViewType and
 * onCreateViewHolder share the view type numbers 11 to 15, and onBindViewHolder wires each row's
 * tap either to a selection toggle or to the click callback.
 */
package com.ralmetia.pricing.controllers

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.eligibility.model.Outcome
import com.ralmetia.eligibility.model.Outcome.CancelledOutcome
import com.ralmetia.eligibility.model.Outcome.CountOutcome
import com.ralmetia.eligibility.model.Outcome.EmptyOutcome
import com.ralmetia.eligibility.model.Outcome.ProductOutcome
import com.ralmetia.eligibility.model.Outcome.ScenarioOutcome
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.loans.client.app.R
import com.ralmetia.util.lazyColor
import com.ralmetia.util.StringUtils
import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder
import kotlin.math.abs

/**
 * Callers drive the list with updateQuote, clearSelection and selectAllProducts. Each of them ends
 * by dispatching change notifications to the RecyclerView.
 */
internal class QuoteAdapter(
      private val inflater: LayoutInflater
    , private val clickListener: (ItemClickEvent) -> Unit
) : RecyclerView.Adapter<QuoteAdapter.ViewHolder>() {

    /**
     * Passed to clickListener. A product with no scenarios reports scenarioIndex 0, and the
     * ineligible button sends -1 for both indexes with toIneligible set.
     */
    data class ItemClickEvent(val productIndex: Int, val scenarioIndex: Int, val toIneligible: Boolean = false)

    /**
     * ScenarioViewHolder reads the column fields from this. It is null until the first
     * updateQuote, and while it is null scenario rows are hidden.
     */
    private var quote: Quote? = null
    /**
     * Full flattened row list for the current quote, in display order; the visible list is always
     * a filtered subsequence of it.
     */
    private var items: List<Outcome> = emptyList()
    /**
     * Product indexes whose rows are expanded, matched against ProductOutcome.count,
     * CountOutcome.count and ScenarioOutcome.position.
     */
    private val selectedIds = mutableSetOf<Int>()
    /**
     * Kotlin runs property initializers in declaration order, so items and selectedIds must stay
     * above this line or this first build would read them uninitialized. The first build yields an
     * empty list.
     */
    private var filteredItems: List<Outcome> = buildFilteredItems()

    private fun emitItemClick(productIndex: Int, scenarioIndex: Int) {
        clickListener(ItemClickEvent(productIndex, scenarioIndex))
    }

    private fun emitIneligibleClick() {
        clickListener(ItemClickEvent(-1, -1, toIneligible = true))
    }

    private fun isSelected(index: Int): Boolean {
        return selectedIds.contains(index)
    }

    /**
     * Each selection change rebuilds the visible list at once, so callers need no separate
     * refresh.
     */
    private fun addSelection(index: Int) {
        selectedIds.add(index)
        refreshFilteredItems()
    }

    private fun removeSelection(index: Int) {
        selectedIds.remove(index)
        refreshFilteredItems()
    }

    /**
     * A scenario row shows while its product is selected or when its enabled flag is false. Expand
     * rows show only for selected products, and the other row kinds always show.
     */
    private fun buildFilteredItems(): List<Outcome> {
        return items.filter {
            when (it) {
                // scenarios beyond the expand threshold only show for selected products
                is ScenarioOutcome -> isSelected(it.position) || !it.enabled
                is ProductOutcome -> true
                is CountOutcome -> isSelected(it.count)
                is EmptyOutcome -> true
                is CancelledOutcome -> true
            }
        }
    }

    /**
     * The diff is computed against the previous visible list before filteredItems is swapped. The
     * swap must come before dispatchUpdatesTo, because the dispatched notifications make
     * RecyclerView read getItemCount and bind rows from the new list.
     */
    private fun refreshFilteredItems() {
        val oldItems = filteredItems
        val newItems = buildFilteredItems()

        val updates = DiffUtil.calculateDiff(DiffCallback(oldItems, newItems))
        filteredItems = newItems
        updates.dispatchUpdatesTo(this)
    }

    /**
     * Rebuilds every row from newQuote. Since DiffCallback compares contents by identity and every
     * row here is a new object, rows that match by key are still reported as changed and rebound.
     */
    fun updateQuote(newQuote: Quote, groupOnly: Boolean) {

        quote = newQuote

        items = mutableListOf<Outcome>().apply {

            // A quote without products starts with the no-results row.
            if (!newQuote.hasProducts) {
                add(CancelledOutcome())
            }

            // Each product adds its header, then its scenarios in order, then its expand row.
            for (index in 0 until newQuote.productCount) {
                val product = newQuote.getProduct(index)

                add(ProductOutcome(index, product))

                product.scenarios.forEachIndexed { scenarioIndex, scenario ->
                    val isDefault = scenarioIndex == product.defaultScenario
                    // Example: with defaultScenario 3 and expandThreshold 1, scenarios 2, 3 and 4
                    // give false, while 0, 1 and 5 give true.
                    val isCollapsed =
                        abs(scenarioIndex - product.defaultScenario) > newQuote.expandThreshold

                    add(ScenarioOutcome(index, scenarioIndex, isDefault, isCollapsed, scenario))
                }

                add(CountOutcome(index))
            }

            // groupOnly appends the ineligible button as the last row.
            if (groupOnly) {
                add(EmptyOutcome())
            }
        }

        // The selection holds product indexes of the old quote, so it is dropped and the new quote
        // starts with no product expanded.
        selectedIds.clear()
        refreshFilteredItems()
    }

    /**
     * Collapses every product in a single diff.
     */
    fun clearSelection() {
        selectedIds.clear()
        refreshFilteredItems()
    }

    /**
     * Adds all product indexes at once so the whole expansion is one diff; products already
     * selected stay selected.
     */
    fun selectAllProducts() {

        selectedIds.addAll(
            items.filterIsInstance<ProductOutcome>().map { it.count }
        )

        refreshFilteredItems()
    }

    /**
     * An unknown view type throws, so a new row kind needs a number both here and in
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // view type values are the ones returned by getItemViewType
        return when (viewType) {
            11 -> {
                val v = inflater.inflate(R.layout.ob_product_line, parent, false)
                ViewHolder.ProductViewHolder(v)
            }
            12 -> {
                val v = inflater.inflate(R.layout.ob_scenario_line, parent, false)
                ViewHolder.ScenarioViewHolder(v)
            }
            13 -> {
                val v = inflater.inflate(R.layout.ob_expand_line, parent, false)
                ViewHolder.ExpandViewHolder(v)
            }
            14 -> {
                val v = inflater.inflate(R.layout.ob_ineligible_button_line, parent, false)
                ViewHolder.IneligibleButtonViewHolder(v)
            }
            15 -> {
                val v = inflater.inflate(R.layout.ob_no_results_line, parent, false)
                ViewHolder.NoResultsViewHolder(v)
            }
            else ->
                throw IllegalArgumentException("View type is not implemented: $viewType")
        }
    }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = filteredItems[position]

        // Each Outcome type maps to one layout: 11 product, 12 scenario, 13 expand, 14 ineligible
        // button, 15 no results.
        return when (item) {
            is ScenarioOutcome -> 12
            is ProductOutcome -> 11
            is CountOutcome -> 13
            is EmptyOutcome -> 14
            is CancelledOutcome -> 15
        }
    }

    /**
     * Click lambdas capture the bound item and check the selection only when tapped, so they act
     * on the state at tap time.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = filteredItems[position]

        when (holder) {
            is ViewHolder.ProductViewHolder -> holder.bind(item) {
                // A product without scenarios has nothing to expand, so a tap goes straight to the
                // callback with scenario 0. Otherwise the tap toggles the product's expansion.
                if (it.product.getScenarioCount() <= 0) {
                    emitItemClick(it.count, 0)
                } else if (isSelected(it.count)) {
                    removeSelection(it.count)
                } else {
                    addSelection(it.count)
                }
            }
            is ViewHolder.ScenarioViewHolder -> holder.bind(item, quote) {
                // A tap on a scenario of an expanded product is reported, with position as the
                // product index and quantity as the scenario index. A visible scenario of a
                // collapsed product, which filtering allows only when enabled is false, expands
                // its product instead.
                if (isSelected(it.position)) {
                    emitItemClick(it.position, it.quantity)
                } else {
                    addSelection(it.position)
                }
            }
            is ViewHolder.ExpandViewHolder -> holder.bind(item) {
                // Expand rows are visible only while their product is selected, so in practice
                // this tap collapses it.
                if (isSelected(it.count)) {
                    removeSelection(it.count)
                } else {
                    addSelection(it.count)
                }
            }
            is ViewHolder.IneligibleButtonViewHolder -> holder.bind(item) {
                emitIneligibleClick()
            }
            is ViewHolder.NoResultsViewHolder -> holder.bind(item)
        }
    }

    /**
     * Base for all row holders. It implements the add and remove animation hooks, so inserted rows
     * slide in from the right and removed rows slide out to the right, each over 120 ms with a
     * linear curve.
     */
    sealed class ViewHolder(protected val mainView: View) : RecyclerView.ViewHolder(mainView),
        AnimateViewHolder {
        /**
         * Start state for an added row: shifted right by a quarter of the root view width and
         * fully transparent, giving animateAddImpl a position to animate from.
         */
        override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
            val view = holder.itemView
            view.translationX = view.rootView.width * 0.25f
            view.alpha = 0f
        }

        /**
         * The listener is attached so the item animator learns when the removal finishes.
         */
        override fun animateRemoveImpl(
            holder: RecyclerView.ViewHolder,
            listener: Animator.AnimatorListener
        ) {
            val view = holder.itemView

            view.animate()
                .translationX(view.rootView.width * 0.25f)
                .alpha(0f)
                .setDuration(120)
                .setInterpolator(LinearInterpolator())
                .setListener(listener)
                .start()
        }

        /**
         * Removal starts from the row's current position and opacity, so no setup is done.
         */
        override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        }

        /**
         * Returns the row to its resting position at full opacity.
         */
        override fun animateAddImpl(
            holder: RecyclerView.ViewHolder,
            listener: Animator.AnimatorListener
        ) {
            val view = holder.itemView
            view.animate()
                .translationX(0f)
                .alpha(1f)
                .setDuration(120)
                .setInterpolator(LinearInterpolator())
                .setListener(listener)
                .start()
        }

        class ProductViewHolder(itemView: View) : ViewHolder(itemView) {
            /**
             * Each bind hides the row when handed an Outcome of another type instead of failing.
             */
            fun bind(item: Outcome, listener: (ProductOutcome) -> Unit) {

                if (item is ProductOutcome) {
                    mainView.visibility = View.VISIBLE

                    var label = item.product.label

                    // An unavailable product's label is wrapped by the ob_expired_label format
                    // string together with the warning color. The result is turned into styled
                    // text by StringUtils.toSpanned.
                    if (!item.product.available) {
                        val color by lazyColor(
                            R.color.sn_color_warning
                        )
                        // Masking drops the alpha byte and leaves a six-digit RGB hex string; for
                        // example 0xFFFF8800 becomes #FF8800.
                        val colorString = String.format("#%06X", 0xFFFFFF and color)

                        label = mainView.context.getString(
                            R.string.ob_expired_label, colorString, label
                        )
                    }

                    mainView.findViewById<TextView>(ViewIds.ob_product_name).text = StringUtils.toSpanned(label)
                    mainView.setOnClickListener { listener(item) }
                } else {
                    mainView.visibility = View.GONE
                }
            }
        }

        class ScenarioViewHolder(itemView: View) : ViewHolder(itemView) {
            /**
             * quote decides which field each of the three columns shows, so without it the row is
             * hidden.
             */
            fun bind(item: Outcome, quote: Quote?, listener: (ScenarioOutcome) -> Unit) {
                if (item is ScenarioOutcome && quote != null) {
                    mainView.visibility = View.VISIBLE

                    val scenario = item.scenario
                    mainView.findViewById<TextView>(ViewIds.ob_field1).text =
                        scenario.getFieldValue(quote.getField(0))
                    mainView.findViewById<TextView>(ViewIds.ob_field2).text =
                        scenario.getFieldValue(quote.getField(1))
                    mainView.findViewById<TextView>(ViewIds.ob_field3).text =
                        scenario.getFieldValue(quote.getField(2))
                    mainView.setOnClickListener { listener(item) }
                    mainView.isClickable = true
                    // The accent line marks a row whose selected flag is set. INVISIBLE keeps the
                    // line's space, so the columns don't shift.
                    mainView.findViewById<View>(ViewIds.line_accent).visibility =
                        if (!item.selected) View.INVISIBLE else View.VISIBLE
                } else {
                    mainView.visibility = View.GONE
                }

            }
        }

        class ExpandViewHolder(itemView: View) : ViewHolder(itemView) {
            fun bind(item: Outcome, listener: (CountOutcome) -> Unit) {
                if (item is CountOutcome) {
                    mainView.visibility = View.VISIBLE
                    mainView.setOnClickListener { listener(item) }
                } else {
                    mainView.visibility = View.GONE
                }
            }
        }

        class IneligibleButtonViewHolder(itemView: View) : ViewHolder(itemView) {
            fun bind(item: Outcome, listener: (EmptyOutcome) -> Unit) {
                if (item is EmptyOutcome) {
                    mainView.visibility = View.VISIBLE
                    mainView.setOnClickListener { listener(item) }
                } else {
                    mainView.visibility = View.GONE
                }
            }
        }

        class NoResultsViewHolder(itemView: View) : ViewHolder(itemView) {
            /**
             * The no-results row gets no click handling.
             */
            fun bind(item: Outcome) {
                if (item is CancelledOutcome) {
                    mainView.visibility = View.VISIBLE
                } else {
                    mainView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Gives DiffUtil its row identity: scenario rows by position and quantity, product and expand
     * rows by count, and the single-instance rows by type alone.
     */
    private class DiffCallback(
        private val oldList: List<Outcome>,
        private val newList: List<Outcome>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]

            return when (old) {
                is ScenarioOutcome -> {
                    new is ScenarioOutcome &&
                            old.quantity == new.quantity &&
                            old.position == new.position
                }
                is ProductOutcome -> {
                    new is ProductOutcome &&
                            old.count == new.count
                }
                is CountOutcome -> {
                    new is CountOutcome &&
                            old.count == new.count
                }
                is EmptyOutcome -> new is EmptyOutcome
                is CancelledOutcome -> new is CancelledOutcome
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses reference equality. Selection changes reuse the same row objects, so untouched
            // rows are not rebound; after updateQuote every object is new, so matched rows are
            // rebound.
            return oldList[oldItemPosition] === newList[newItemPosition]
        }
    }
}
