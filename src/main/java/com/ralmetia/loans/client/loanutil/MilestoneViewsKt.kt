/*
 * Binds one loan milestone into a single row of a vertical progress timeline. A null milestone
 * hides the row. Otherwise the row is shown, a tap opens LoanProgressActivity with the loan's
 * loanInfo, and the name and an optional description are filled in. The milestone's position in
 * the loan's list decides which connector lines show. Completed milestones show a tinted check
 * image, and the others show a circle with a step label taken from the loan.
 */
package com.ralmetia.loans.client.loanutil

import com.ralmetia.util.setColorFilter
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.BlendModeCompat
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.LoanProgressActivity
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanMilestone as Milestone
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.util.StringUtils
import com.ralmetia.util.ViewUtils

fun bindMilestone(context: Context, milestoneView: View, loan: Loan3?, milestone: Milestone?) {
    if (milestone == null) {
        ViewUtils.gone(milestoneView)
        return
    }
    ViewUtils.visible(milestoneView)
    milestoneView.setOnClickListener {
        val viewMilestones = Intent(context, LoanProgressActivity::class.java)
        // The extra is null when no loan is given.
        viewMilestones.putExtra("abstract_loan_id", loan?.loanInfo)
        context.startActivity(viewMilestones)
    }
    milestoneView.findViewById<TextView>(ViewIds.loan_milestone_name).text = milestone.name
    // The description view is hidden when StringUtils does not consider the text meaningful.
    if (StringUtils.isMeaningful(milestone.description)) {
        milestoneView.findViewById<TextView>(ViewIds.loan_milestone_description).text = milestone.description
        ViewUtils.visible(milestoneView.findViewById<TextView>(ViewIds.loan_milestone_description))
    } else {
        ViewUtils.gone(milestoneView.findViewById<TextView>(ViewIds.loan_milestone_description))
    }
    // indexOf matches by equals and gives -1 when the milestone is not in the list or there is no
    // loan.
    val milestoneIndex = loan?.loanMilestones?.indexOf(milestone) ?: -1
    // The index of the first milestone not yet complete; -1 when there is none or no loan.
    val firstOpenMilestoneIndex = loan?.loanMilestones?.indexOfFirst { !it.isComplete } ?: -1

    // Only index 0 hides the top line, so a milestone that is not found (-1) still shows it.
    if (milestoneIndex == 0) {
        ViewUtils.invisible(milestoneView.findViewById<View>(ViewIds.vertical_line_top))
    } else {
        ViewUtils.visible(milestoneView.findViewById<View>(ViewIds.vertical_line_top))
    }
    // For milestones [done, done, open], firstOpen is 2, so indices 0 and 1 show the bottom line
    // and index 2 hides it. When every milestone is complete, firstOpen is -1 and no bottom line
    // is shown.
    if (firstOpenMilestoneIndex != -1 && milestoneIndex < firstOpenMilestoneIndex) {
        ViewUtils.visible(milestoneView.findViewById<View>(ViewIds.vertical_line_bottom))
    } else {
        ViewUtils.invisible(milestoneView.findViewById<View>(ViewIds.vertical_line_bottom))
    }
    if (milestone.isComplete) {
        ViewUtils.invisible(milestoneView.findViewById<View>(ViewIds.loan_milestone_circle))
        ViewUtils.invisible(milestoneView.findViewById<TextView>(ViewIds.loan_milestone_step))
        ViewUtils.visible(milestoneView.findViewById<ImageView>(ViewIds.milestone_check_image))
        val loanProgressColor = MenuDrawableHelper.getColor(context, R.color.loan_progress_color)
        val checkCircle = MenuDrawableHelper.getDrawable(context, R.drawable.ic_check_circle_black_48dp)
        // If the drawable cannot be loaded, tinting is skipped and setImageDrawable(null) clears
        // the image.
        if (checkCircle != null) {
            checkCircle.setColorFilter(loanProgressColor, BlendModeCompat.SRC_ATOP)
        }
        milestoneView.findViewById<ImageView>(ViewIds.milestone_check_image).setImageDrawable(checkCircle)
    }
    else {
        ViewUtils.visible(milestoneView.findViewById<View>(ViewIds.loan_milestone_circle))
        ViewUtils.visible(milestoneView.findViewById<TextView>(ViewIds.loan_milestone_step))
        ViewUtils.invisible(milestoneView.findViewById<ImageView>(ViewIds.milestone_check_image))
        // The label comes from the loan and is null when there is no loan.
        milestoneView.findViewById<TextView>(ViewIds.loan_milestone_step).text = loan?.getMilestoneProgressLabel(milestone)
    }
}
