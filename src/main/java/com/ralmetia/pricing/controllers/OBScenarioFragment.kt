/*
 * Shows the details of one priced scenario: a product label, an overview of the quote's fields
 * with this scenario's values, optional adjustment and note sections, and a fee list that loads
 * asynchronously. The host activity's productLiveData drives the screen, and each emission calls
 * bindScenario. bindScenario builds fresh adapters for every list, then subscribes to the
 * activity's fee request, which ends in bindFeeDetails or handleFeeDetailsErr. Every list goes
 * through setupRecyclerView, which turns off nested scrolling and the list's own touch handling.
 * The fee spinner is shown in onViewCreated and hidden once the fee request succeeds or fails. A
 * lock-rate menu action appears only when the activity allows locking.
 */
package com.ralmetia.pricing.controllers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.core.controllers.DataLineAdapter
import com.ralmetia.core.controllers.DataLineViewHolder
import com.ralmetia.eligibility.model.FeeList
import com.ralmetia.eligibility.model.ProductDetails
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.eligibility.model.Scenario
import com.ralmetia.eligibility.model.ValueOption
import com.ralmetia.loans.client.s__54020.R
import java.util.Locale

class OBScenarioFragment : OBBaseFragment() {

    /**
     * Private Class
     */
    private class FeeAdapter (ctx : Context) : DataLineAdapter(LayoutInflater.from(ctx)) {

        //===========================================================================
        //
        // Private Members
        //
        //===========================================================================

        private var details : FeeList? = null

        //===========================================================================
        //
        // Overriding Base Class Functions
        //
        //===========================================================================

        override fun getItemCount(): Int {
            // An unset list reports zero rows, so the RecyclerView draws nothing until
            // setFeeDetails runs.
            return details?.getFeeCount() ?: 0
        }

        override fun onBindViewHolder(holder: DataLineViewHolder, position: Int) {
            if (details != null) {
                // Position indexes the fee list directly, so row n shows fee n's label and amount.
                val fee = details!!.getFee(position)
                holder.showLabelAndValue(fee.feeLabel, fee.feeAmount)
            }
        }
        
        //===========================================================================
        //
        // Public Instance Functions
        //
        //===========================================================================

        fun setFeeDetails(feeList: FeeList) {
            // The first call stores the list and reports its rows as insertions from 0, so three
            // fees insert positions 0 to 2. Later calls only signal a full rebind.
            if (details == null) {
                details = feeList
                notifyItemRangeInserted(0, details!!.getFeeCount())
            } else {
                notifyDataSetChanged()
            }
        }
    }

    
    /**
     * Private Class
     */
    private class OverviewAdapter(context : Context) : DataLineAdapter(LayoutInflater.from(context)) {

        //===========================================================================
        //
        // Private Members
        //
        //===========================================================================

        private var quote : Quote? = null
        /**
         * A row needs both values: the quote supplies the field list and labels, and the scenario
         * supplies each field's value.
         */
        private var scenario : Scenario? = null

        //===========================================================================
        //
        // Overriding Base Class Functions
        //
        //===========================================================================

        override fun getItemCount(): Int {
            // The row count follows the quote's field list and stays zero until setScenarioQuote
            // is called.
            return quote?.fields?.size ?: 0
        }

        override fun onBindViewHolder(holder: DataLineViewHolder, position: Int) {
            if (quote != null && scenario != null) {
                // Row n shows the quote's field n, with its value looked up from the scenario.
                val field = quote!!.fields.get(position)
                holder.showLabelAndValue(field.label, scenario!!.getFieldValue(field))
            }
        }
        
        //===========================================================================
        //
        // Public Instance Functions
        //
        //===========================================================================

        fun setScenarioQuote(scenario: Scenario, quote: Quote) {
            // Both references are replaced before notifying, so no bind mixes a new scenario with
            // an old quote.
            this.scenario = scenario
            this.quote = quote
            notifyDataSetChanged()
        }
    }

    /**
     * Private Class
     */
    private class NotesAdapter(ctx : Context) : DataLineAdapter(LayoutInflater.from(ctx)) {

        //===========================================================================
        //
        // Private Members
        //
        //===========================================================================

        private var product : ProductDetails? = null

        //===========================================================================
        //
        // Overriding Base Class Functions
        //
        //===========================================================================

        override fun getItemCount(): Int {
            // Zero rows until setProduct runs, then one row per note.
            return product?.notes?.size ?: 0
        }

        override fun onBindViewHolder(holder: DataLineViewHolder, position: Int) {
            if (product != null)
                // Notes are shown as values only, with no label.
                holder.showValue(product!!.notes.get(position))
        }

        //===========================================================================
        //
        // Public Instance Functions
        //
        //===========================================================================

        fun setProduct(newProduct : ProductDetails) {
            // The first product reports each note as an insert, so two notes insert rows 0 and 1.
            // Replacing an existing product swaps it in and rebinds every row, because the note
            // count may differ.
            if (product == null) {
                product = newProduct
                notifyItemRangeInserted(0, product!!.notes.size)
            } else {
                product = newProduct
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Private Class
     */
    private inner class AdjustmentHolder(view : View, private val inflater : LayoutInflater) : RecyclerView.ViewHolder(view) {

        //===========================================================================
        //
        // Private Members
        //
        //===========================================================================

        private val labelView : TextView
        /**
         * The label and value views come from the adjustment row layout. The reasons container
         * holds one inflated line per reason.
         */
        private val valueView : TextView
        private val reasonsLayout : LinearLayout

        //===========================================================================
        //
        // Constructor
        //
        //===========================================================================

        init {
            // Views are looked up once for each holder, so binding only sets text and rebuilds
            // reason lines.
            labelView = view.findViewById(R.id.label)
            valueView = view.findViewById(R.id.value)
            reasonsLayout = view.findViewById(R.id.reasons)
        }

        //===========================================================================
        //
        // Public Functions
        //
        //===========================================================================

        fun bindAdjustment(adjustment : ValueOption) {

            // Holders are recycled, so reason lines left by a previous adjustment are cleared
            // before this one's are added.
            reasonsLayout.removeAllViews()

            // The label is uppercased with the device's default locale.
            labelView.text = adjustment.label.uppercase(Locale.getDefault())
            valueView.text = adjustment.value

            // Bind reasons
            for (r in adjustment.reasons) {

                // Add reasons
                val line = inflater.inflate(R.layout.ob_adjustment_reason_line, reasonsLayout, false)

                // These are the label and value views inside the newly inflated reason line, not
                // the holder's own views of the same ids.
                val labelTextView : TextView = line.findViewById(R.id.label)
                val valueTextView : TextView = line.findViewById(R.id.value)

                labelTextView.text = r.label
                valueTextView.text = r.value

                // Each line is inflated without attaching, then added here, so lines appear in the
                // same order as adjustment.reasons.
                reasonsLayout.addView(line)
            }
        }

    }

    /**
     * Private Class
     */
    private inner class AdjustmentAdapter(ctx: Context) : RecyclerView.Adapter<AdjustmentHolder>() {

        //===========================================================================
        //
        // Private Members
        //
        //===========================================================================

        private val inflater = LayoutInflater.from(ctx)

        /**
         * Starts empty, so the first setAdjustments reports insertions rather than a full change.
         */
        private var adjustments: List<ValueOption> = emptyList()

        //===========================================================================
        //
        // Overriding Base Class Functions
        //
        //===========================================================================

        override fun getItemCount(): Int {
            return adjustments.size
        }

        override fun onBindViewHolder(holder: AdjustmentHolder, position: Int) {
            val adjustment = adjustments[position]
            holder.bindAdjustment(adjustment)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustmentHolder {
            val view = inflater.inflate(R.layout.ob_adjustment_line, parent, false)
            // The holder gets this adapter's inflater so it can inflate reason lines into its own
            // layout.
            return AdjustmentHolder(view, inflater)
        }

        //===========================================================================
        //
        // Public Functions
        //
        //===========================================================================

        fun setAdjustments(newAdj: List<ValueOption>) {
            // Whenever the current list is empty, including after being set to an empty list, the
            // new list is reported as inserted rows. Otherwise every row is rebound.
            if (adjustments.isEmpty()) {
                // Apply changes and notify inserts
                adjustments = newAdj
                notifyItemRangeInserted(0, newAdj.size)
            } else {
                adjustments = newAdj
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Private Class
     */
    private object TouchBlocker : View.OnTouchListener {

        //===========================================================================
        //
        // Overriding Base Class Functions
        //
        //===========================================================================

        override fun onTouch(v: View, event: MotionEvent): Boolean
        {
            // Make it eat the touch even, when inside the recyclerview
            return true
        }

    }

    //===============================================================================
    //
    // Overriding Base Class Functions
    //
    //===============================================================================

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Insert the lock menu option
        if (getOBActivity().canLockRate) {
            // The lock menu is inflated only when the activity's canLockRate is true; otherwise no
            // extra item appears.
            inflater.inflate(R.menu.ob_lock_menu, menu)
            val item = menu.findItem(R.id.lock_rate_button)
            // The click goes on the item's action view rather than through onOptionsItemSelected.
            // If the layout gives no action view, the safe calls leave the item without this
            // handler. A tap asks the activity to request pricing.
            item?.actionView?.setOnClickListener() {
                getOBActivity().requestPricing()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.ob_scenario_fragment, container, false)
    }
            
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        // Display progress
        val progress = requireView().findViewById<ProgressBar>(ViewIds.feeProgress)
        // The fee spinner starts visible. bindFeeDetails or handleFeeDetailsErr hides it once the
        // fee request settles.
        progress.visibility = View.VISIBLE

        // Get parent
        val activity = getOBActivity()

        // Override transitions
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

        activity.logUtils.logEvent("OB_pricing_details")


        // Watch live data
        activity.productLiveData.observe(viewLifecycleOwner, Observer {
            // Observing with viewLifecycleOwner stops updates once the view is destroyed. Each
            // emission rebinds the whole screen and starts a new fee request.
            bindScenario(it.quote, it.scenario)
        })
    }

    //===============================================================================
    //
    // Private Functions
    //
    //===============================================================================

    private fun bindFeeDetails(feeDetails: FeeList) {

        // Hide activity
        requireView().findViewById<ProgressBar>(ViewIds.feeProgress).hide()

        // An empty fee list hides the section label and leaves the list without an adapter.
        // Otherwise the list is set up, filled and the label shown.
        if (feeDetails.getFeeCount() == 0) {
            // Hide fee label
            requireView().findViewById<TextView>(ViewIds.feeLabel).hide()
        } else {
            // Get recycler view
            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.feeList)

            // Setup views
            setupRecyclerView(recyclerView)

            // Create adapter
            val adapter = FeeAdapter(getOBActivity())
            // The data is set before the adapter is attached, so the first layout already has
            // every fee row.
            adapter.setFeeDetails(feeDetails)
            requireView().findViewById<RecyclerView>(ViewIds.feeList).adapter = adapter

            // Show fee info
            requireView().findViewById<TextView>(ViewIds.feeLabel).show()
        }
    }

    /**
     * quote.getProductDetails(scenario.productId) supplies the product whose label, adjustments
     * and notes fill the screen. The adjustments and notes sections are hidden or shown by whether
     * the product has any entries.
     */
    private fun bindScenario(quote: Quote, scenario: Scenario) {

        // Get detgails
        val details = quote.getProductDetails(scenario.productId)

        // Set label
        requireView().findViewById<TextView>(ViewIds.productLabel).text = details.label

        // Get recycler view
        val overviewList = requireView().findViewById<RecyclerView>(ViewIds.overviewList)

        // Setup views
        setupRecyclerView(overviewList)

        // Create adapter
        val overviewAdapter = OverviewAdapter(getOBActivity())
        // The overview is always shown, unlike the adjustments and notes sections.
        overviewAdapter.setScenarioQuote(scenario, quote)
        overviewList.adapter = overviewAdapter

        // Check for adjustments
        if (details.adjustments.isEmpty()) {

            // Hide adjustments layout
            requireView().findViewById<LinearLayout>(ViewIds.adjustmentsLayout).hide()
        } else {

            // Show adjustments layout
            requireView().findViewById<LinearLayout>(ViewIds.adjustmentsLayout).show()

            // Get recycler view
            val adjustmentsList = requireView().findViewById<RecyclerView>(ViewIds.adjustmentsList)

            // Setup views
            setupRecyclerView(adjustmentsList)

            // Create adapter
            val adjustmentAdapter = AdjustmentAdapter(getOBActivity())
            // Filling the adapter before attaching it means the list's first layout already
            // includes every adjustment.
            adjustmentAdapter.setAdjustments(details.adjustments)
            adjustmentsList.adapter = adjustmentAdapter
        }

        // Check for notes
        if (details.notes.isEmpty()) {

            // Hide notes layout
            requireView().findViewById<LinearLayout>(ViewIds.notesLayout).hide()
        } else {

            // Get recycler view
            val notesList = requireView().findViewById<RecyclerView>(ViewIds.notesList)

            // Setup views
            setupRecyclerView(notesList)

            // Create adapter
            val notesAdapter = NotesAdapter(getOBActivity())
            // This adapter is new, so setProduct takes its first-load path and reports every note
            // as inserted.
            notesAdapter.setProduct(details)
            notesList.adapter = notesAdapter

            // Show linear layout
            requireView().findViewById<LinearLayout>(ViewIds.notesLayout).show()
        }

        // Get fee details
        addDisposable(getOBActivity().getFeeDetails(quote, scenario.productId).subscribe(
                {
                    // The subscription is registered with addDisposable. A success binds the fee
                    // list, and a failure goes to handleFeeDetailsErr.
                    bindFeeDetails(it)
                },
                {
                    // Errors only reach the handler below, which removes the spinner; no message
                    // is shown to the user.
                    handleFeeDetailsErr(it)
                }
        ))

    }

    private fun handleFeeDetailsErr(throwable: Throwable) {
        val progress : View = requireView().findViewById<ProgressBar>(ViewIds.feeProgress)
        // GONE removes the spinner from layout. The fee label and list keep the state the layout
        // gave them.
        progress.visibility = View.GONE

        // Log the error
        throwable.printStackTrace()

        // Do not display anything
    }

    /**
     * Runs on every bind, so each call replaces the list's touch listener and layout manager. The
     * divider guard below keeps the list at one decoration.
     */
    private fun setupRecyclerView(view : RecyclerView) {

        // Disable nesting, block touch events and use vertical orietnation
        view.isNestedScrollingEnabled = false
        // TouchBlocker returns true, so the list's own onTouchEvent, including its scroll
        // handling, is skipped for events that reach this listener.
        view.setOnTouchListener(TouchBlocker)

        // Create a layout manager
        val manager = LinearLayoutManager(getOBActivity())
        manager.orientation = LinearLayoutManager.VERTICAL
        // A fresh vertical LinearLayoutManager is installed on each call, replacing any set by an
        // earlier bind.
        view.layoutManager = manager

        // Add a divider
        val itemDecoration = DividerItemDecoration(view.context, manager.orientation)
        // The divider is added only once, so a recycler set up twice still draws one.
        if (view.itemDecorationCount == 0) view.addItemDecoration(itemDecoration)
    }

}
