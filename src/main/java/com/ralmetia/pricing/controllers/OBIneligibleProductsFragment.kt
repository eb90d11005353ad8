/*
 * Shows the products that did not qualify, grouped by reason, and lets the user search them and
 * expand each group. refresh loads a result from the activity's quote single.
 * bindToIneligibleProducts keeps that result in products and rebuilds the whole list, one inflated
 * row per group. Each row holds a RecyclerView whose ScenarioAdapter shows at most three entries
 * until it is expanded. Search text from the options menu filters the held result and rebinds it,
 * while pull-to-refresh and view creation reload it, with the single load subscription kept in
 * load.
 */
package com.ralmetia.pricing.controllers

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.eligibility.model.IneligibleGroup
import com.ralmetia.eligibility.model.IneligibleSearch
import com.ralmetia.eligibility.model.ProductRef
import com.ralmetia.loans.client.appresources.R
import com.ralmetia.util.RefreshUtils
import io.reactivex.disposables.Disposable

class OBIneligibleProductsFragment : OBBaseFragment() {

    /**
     * Last bound result; it stays null until the first load succeeds, so filtering does nothing
     * before then.
     */
    private var products: IneligibleSearch? = null

    /**
     * Only one load is tracked at a time: refresh replaces it and onDestroyView clears it.
     */
    private var load: Disposable? = null

    /**
     * Every non-empty call clears and rebuilds all group rows, so new adapters start collapsed and
     * any expansion made before a filter or reload is lost.
     */
    private fun bindToIneligibleProducts(products: IneligibleSearch) {
        this.products = products

        // The spinner is stopped on both the empty and the filled path, so any bind ends a
        // refresh.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(false)

        // An empty result shows the message and hides the list, leaving the old rows in place
        // behind it.
        if (products.isEmpty()) {
            requireView().findViewById<TextView>(ViewIds.noProductsMsg).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.ineligibleProductList).visibility = View.GONE
            return
        }

        requireView().findViewById<TextView>(ViewIds.noProductsMsg).visibility = View.GONE
        // Old rows must go first, or each filter keystroke would append another full copy of the
        // groups.
        requireView().findViewById<LinearLayout>(ViewIds.ineligibleProductList).removeAllViews()
        requireView().findViewById<LinearLayout>(ViewIds.ineligibleProductList).visibility = View.VISIBLE

        val inflater = LayoutInflater.from(getOBActivity())
        // Each row is inflated with the list as parent only for layout params, and attachToRoot is
        // false because the row is added at the end of the loop body.
        products.getProducts().forEach { reason ->
            val groupView = inflater.inflate(
                R.layout.ob_ineligible_reason_line,
                requireView().findViewById(ViewIds.ineligibleProductList),
                false
            )
            val productNameView = groupView.findViewById<TextView>(R.id.ob_product_name)
            productNameView.setText(reason.reason)

            val scenarioList = groupView.findViewById<RecyclerView>(R.id.scenario_list)
            // Nested scrolling is off so this inner list does not take part in its parents' nested
            // scrolling.
            scenarioList.isNestedScrollingEnabled = false
            val layoutManager = LinearLayoutManager(getOBActivity())
            layoutManager.setOrientation(RecyclerView.VERTICAL)

            val adapter = ScenarioAdapter(inflater, reason)
            scenarioList.layoutManager = layoutManager
            scenarioList.adapter = adapter

            val expander = groupView.findViewById<View>(R.id.product_line_expand)
            // The expander appears only when a group has more entries than the collapsed view
            // shows: with 3 entries it stays hidden, with 4 it appears. Only then are click
            // listeners attached, so tapping the name of a short group does nothing.
            if (reason.getProducts().size <= adapter.visibleLimit) {
                expander.visibility = View.GONE
            } else {
                expander.visibility = View.VISIBLE
                expander.setOnClickListener(ExpandClickListener(expander, adapter))
                productNameView.setOnClickListener(ToggleClickListener(adapter, expander))
            }

            requireView().findViewById<LinearLayout>(ViewIds.ineligibleProductList)
                .addView(groupView)
        }
    }

    /**
     * Applies the search text to the held result and rebinds that same object, so the list is
     * redrawn from whatever the filter leaves in it.
     */
    private fun filterProducts(text: CharSequence) {
        val p = products ?: return
        p.filter(text)
        bindToIneligibleProducts(p)
    }

    @SuppressLint("CheckResult")
    private fun refresh() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(true)

        // The subscription is kept so it can be disposed when the view is destroyed.
        load?.dispose()
        // Success binds the result, and failure goes through handleLoadError, which also stops the
        // spinner.
        load = getOBActivity().getQuoteSingle()
            .subscribe({
                bindToIneligibleProducts(it)
            }, {
                handleLoadError(it)
            })
    }

    /**
     * Stops the spinner before the base class handles the error, so a failed refresh does not
     * leave it spinning.
     */
    override fun handleLoadError(throwable: Throwable?) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(false)
        super.handleLoadError(throwable)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.ob_ineligible_product_menu, menu)

        val searchItem = menu.findItem(R.id.ob_ineligible_search)

        // Turns the search field text white if the action view has one, then casts it. If the
        // action view is missing or is not a SearchView, no query listener is set.
        val searchView = searchItem?.actionView?.also {
            it.findViewById<EditText>(R.id.search_src_text)?.also {
                it.setTextColor(Color.WHITE)
            }
        } as? SearchView
        // Submitting and each text change both filter, and returning true marks the event as
        // handled.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.also { filterProducts(it) }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.also { filterProducts(it) }
                return true
            }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.ob_ineligible_products_fragment, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh reloads through refresh, and the call below starts the first load as
        // soon as the view exists.
        RefreshUtils.setup(getOBActivity().findViewById(ViewIds.swipe_container))
        getOBActivity().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).apply {
            setOnRefreshListener {
                refresh()
            }
        }

        refresh()
    }

    override fun onDestroyView() {
        // Disposing here keeps a late result or error from calling requireView, which throws once
        // the view is gone.
        load?.dispose()
        load = null
        super.onDestroyView()
    }

    /**
     * Lists one group's products, limited to visibleLimit rows while collapsed.
     */
    private class ScenarioAdapter(
        private val inflater: LayoutInflater,
        private val reason: IneligibleGroup
    ) : RecyclerView.Adapter<ScenarioViewHolder>() {

        private var expanded: Boolean = false
        val visibleLimit = 3

        override fun getItemCount(): Int {
            return if (expanded) {
                reason.getProducts().size
            } else {
                // Collapsed count: a group of 5 shows 3, and a group of 2 shows 2.
                Math.min(reason.getProducts().size, visibleLimit)
            }
        }

        override fun onBindViewHolder(holder: ScenarioViewHolder, position: Int) {
            holder.bind(reason.getProducts()[position])
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScenarioViewHolder {
            val view = inflater.inflate(R.layout.ob_ineligible_scenario_line, parent, false)
            return ScenarioViewHolder(view)
        }

        /**
         * Only rows past the collapsed count are notified. With 5 entries, collapsed is 3, so
         * expanding inserts 2 rows at position 3 and collapsing removes those same 2. The flag
         * flips first so that getItemCount already matches when the change is dispatched.
         */
        fun toggleExpanded() {
            expanded = !expanded
            val collapsed = Math.min(reason.getProducts().size, visibleLimit)
            if (expanded) {
                notifyItemRangeInserted(collapsed, reason.getProducts().size - collapsed)
            } else {
                notifyItemRangeRemoved(collapsed, reason.getProducts().size - collapsed)
            }
        }

        fun isExpanded(): Boolean {
            return expanded
        }
    }

    private class ScenarioViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val title: TextView
        init {
            title = view.findViewById(R.id.title)
        }

        fun bind(ineligibleProduct: ProductRef) {
            title.setText(ineligibleProduct.productLabel)
        }
    }

    /**
     * Set on the expander, which is visible only while the group is collapsed, so this click
     * always expands and hides the expander.
     */
    private class ExpandClickListener(
        private val expander: View,
        private val adapter: ScenarioAdapter
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            expander.visibility = View.GONE
            adapter.toggleExpanded()
        }
    }

    /**
     * Tapping the group name toggles in either direction and keeps the expander visible exactly
     * while the group is collapsed.
     */
    private class ToggleClickListener(
        private val adapter: ScenarioAdapter,
        private val expander: View
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.toggleExpanded()
            if (adapter.isExpanded()) {
                expander.visibility = View.GONE
            } else {
                expander.visibility = View.VISIBLE
            }
        }
    }

}
