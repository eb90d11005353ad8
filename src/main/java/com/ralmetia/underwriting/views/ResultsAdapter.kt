/*
 * Lays out underwriting findings as one flat RecyclerView list. FindingsData flattens a title, the
 * recommendation, summary rows and collapsible sections into items. getItemViewType maps each
 * item's class to a number, and onCreateViewHolder builds a matching view for it. The item list is
 * rebuilt from FindingsData on every count, type and bind call, so a toggled header state shows up
 * as soon as the adapter is notified.
 */
package com.ralmetia.underwriting.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.underwriting.Detail
import com.ralmetia.underwriting.DuMessage
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIInput

class ResultsAdapter(private val context: Context, var data: FindingsData) : RecyclerView.Adapter<BaseItemViewHolder>() {

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        val item = data.buildItems()[position]
        // Only section header strings have entries; every other item, including the title at
        // position 0, falls back to false.
        var expanded = data.headerStates[item] ?: false
        holder.bindData(item)
        // Position 0 is the title header, which has no state and gets no chevron or click handler.
        if (holder is HeaderViewHolder && position > 0) {
            holder.setExpanded(expanded)
            if (item is String) {
                holder.itemView.setOnClickListener {
                    expanded = !expanded
                    // Writing the state back makes the next buildItems include or drop that
                    // section's rows. notifyDataSetChanged rebinds the whole list because the item
                    // count changes.
                    data.headerStates[item] = expanded
                    holder.setExpanded(expanded)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder =
            when (viewType) {
                1 -> HeaderViewHolder(View.inflate(context, R.layout.du_big_header, null))
                2 -> HeaderViewHolder(View.inflate(context, R.layout.du_header, null))
                5 -> DuItemViewHolder(View.inflate(context, R.layout.du_assessment_view, null))
                // Identifier items (3) and value items (6) both use a bare input widget built in
                // code instead of an inflated layout.
                3 -> DuItemViewHolder(SNUIInput(context))
                4 -> DuItemViewHolder(View.inflate(context, R.layout.du_message_layout, null))
                7 -> DuItemViewHolder(View.inflate(context, R.layout.du_name_price_field, null))
                6 -> DuItemViewHolder(SNUIInput(context))
                8 -> DuItemViewHolder(View.inflate(context, R.layout.du_generic_list_card, null))
                9 -> DuItemViewHolder(LinearLayout(context))
                10 -> DuItemViewHolder(View.inflate(context, R.layout.du_credit_report_card, null))
                11 -> DuItemViewHolder(View.inflate(context, R.layout.du_credit_scores_card, null))
                12 -> DuItemViewHolder(View.inflate(context, R.layout.du_special_codes_card, null))
                else -> MessageViewHolder(View(context))

            }

    override fun getItemCount(): Int = data.buildItems().size

    override fun getItemViewType(position: Int): Int {
        val item = data.buildItems()[position]
        return when {
            // Every String is a header; only the one at position 0, the title, gets the big header
            // layout (1), and the rest get type 2.
            item is String -> when (position) {
                0 -> 1
                else -> 2
            }
            item is Detail.LabeledItem.IdentifierItem -> 3
            item is Detail.Recommendation -> 5
            item is DuMessage -> 4
            item is Detail.LabeledItem.ValueItem -> 6
            item is Detail.LabeledItem.NoteItem -> 7
            item is Detail.ListDetail -> 8
            item is Detail.FactorsDetail -> 9
            item is Detail.NamedTableDetail -> 10
            item is Detail.ScoresDetail -> 11
            item is Detail.TableDetail -> 12
            else -> return super.getItemViewType(position)
        }
    }

    /**
     * FindingsData
     *
     * Container class for AUS Underwriting result data. This just helps with managing the static structures
     * needed for a RecyclerView.
     */
    class FindingsData(
            private val recommendation: Detail.Recommendation,
            private val summaryList: List<Detail>,
            private val headerList: List<String>,
            private val dataMap: Map<String, List<Detail>>
    ) {

        /**
         * Every section starts with state true, which hides its rows; duplicate header strings
         * share a single entry.
         */
        val headerStates = headerList.associateWith { true }.toMutableMap()
        fun buildItems(): List<Any> {

            // Example: two summary rows and headers A and B, with A holding three details, give
            // six items at first (title, recommendation, two rows, A, B) and nine once A is set to
            // false.
            val items: MutableList<Any> = mutableListOf("res:du.summary_of_findings", recommendation)

            items.addAll(summaryList)

            headerList.forEach { header ->
                items.add(header)
                // Data rows are only added under a header whose state is false
                if (headerStates[header] != false) {
                    return@forEach
                }
                // A header with no entry in dataMap still appears, with no rows beneath it.
                dataMap[header]?.let {
                    items.addAll(it)
                }
            }
            return items
        }

    }
}
