/*
 * Lists a loan's milestones as a step sequence. setLoan replaces the list, finds the index of the
 * first incomplete milestone and redraws every row. onBindViewHolder passes each holder its
 * position, the list size and that index, and bind uses them to decide which views of the row to
 * show. Before setLoan is called, the adapter is empty and currentStep is -1.
 */
package com.ralmetia.loans.client.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanMilestone as Milestone
import com.ralmetia.common.util.inflate
import com.ralmetia.util.isMeaningful

class MilestoneAdapter : RecyclerView.Adapter<MilestoneAdapter.MilestoneViewHolder>() {
    private var milestones: List<Milestone> = emptyList()
    /**
     * -1 never equals a position, because positions are never negative, so no row takes the
     * current-step branch while it holds.
     */
    private var currentStep: Int = -1

    override fun onBindViewHolder(holder: MilestoneViewHolder, position: Int) {
        holder.bind(milestones[position], position, milestones.size, currentStep)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MilestoneViewHolder {
        return MilestoneViewHolder(inflate(parent, R.layout.loan_milestone_list_item))
    }

    fun setLoan(loan: Loan3?) {
        milestones = loan?.loanMilestones ?: emptyList()
        // The index of the first milestone not yet complete becomes the current step; a null loan
        // or a fully completed list falls back to -1.
        currentStep = milestones.indexOfFirst { !it.isComplete }
        // notifyDataSetChanged rebinds every row, because a new currentStep can change how any row
        // is drawn, not only rows whose milestone changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = milestones.size

    class MilestoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The step text combines item.step with totalSteps. For example, step 2 in a list of 5
         * formats loan_details_milestones_step with 2 and 5; item.step is used as given and is not
         * derived from position.
         */
        fun bind(item: Milestone, position: Int, totalSteps: Int, currentStep: Int) {
            // Lookup view for data population
            itemView.findViewById<TextView>(ViewIds.w8).text = itemView.context.getString(
                R.string.loan_details_milestones_step,
                item.step,
                totalSteps
            )
            itemView.findViewById<TextView>(ViewIds.v8).text = item.name

            // Optionally fill the description
            if (isMeaningful(item.description)) itemView.findViewById<TextView>(ViewIds.t8)
                .run {
                    visibility = View.VISIBLE
                    text = item.description
                }
            else itemView.findViewById<TextView>(ViewIds.t8).run {
                // INVISIBLE keeps the space of the description view, unlike GONE.
                visibility = View.INVISIBLE
            }

            // Reset the step views to their default visibility
            itemView.findViewById<View>(ViewIds.Hi).visibility = View.VISIBLE
            // Every view is reset on each bind before the cases below hide some of them, since a
            // recycled row may carry visibility set for another position.
            itemView.findViewById<View>(ViewIds.Gi).visibility = View.VISIBLE
            itemView.findViewById<View>(ViewIds.s8).visibility = View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.w8).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(ViewIds.g9).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(ViewIds.t0).visibility = View.GONE

            // Hide top line for first step
            if (position == 0) {
                itemView.findViewById<View>(ViewIds.Hi).visibility = View.INVISIBLE
            }

            // Hide bottom line for last step
            if (position == totalSteps - 1) {
                // With a single milestone, position 0 is also totalSteps - 1, so both Hi and Gi
                // end up INVISIBLE.
                itemView.findViewById<View>(ViewIds.Gi).visibility = View.INVISIBLE
            }

            if (item.isComplete) {
                // A complete milestone hides s8 and w8 and shows g9 in their place.
                itemView.findViewById<View>(ViewIds.s8).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(ViewIds.w8).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(ViewIds.g9).visibility = View.VISIBLE
            } else {
                // The current step keeps its count and top line
                if (position == currentStep) {
                    // Example: four milestones with the first two complete give currentStep 2. Row
                    // 2 keeps s8, w8 and Hi visible and hides Gi, while row 3 hides s8, Hi and Gi
                    // but leaves w8 visible.
                    itemView.findViewById<View>(ViewIds.Gi).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<View>(ViewIds.s8).visibility = View.INVISIBLE
                    itemView.findViewById<View>(ViewIds.Hi).visibility = View.INVISIBLE
                    itemView.findViewById<View>(ViewIds.Gi).visibility = View.INVISIBLE
                }
            }
        }
    }
}
