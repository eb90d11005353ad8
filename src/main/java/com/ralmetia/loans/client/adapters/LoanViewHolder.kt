/*
 * Binds one Loan3 to a row view and turns a click on the row into a call to the supplied
 * clickHandler. bind fills each optional view by one pattern: it shows the view with a formatted
 * string when the loan has a usable value and hides it otherwise, so a recycled row keeps nothing
 * from its previous loan. The rate-lock icon is drawn only when the caller passes rateLockEnabled,
 * through updateStatusIcon. Icons and the secondary color load lazily once per holder and are read
 * through non-null getters.
 */
package com.ralmetia.loans.client.adapters

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.ViewIds
import com.ralmetia.eligibility.model.RateInfo
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.util.UiUtils
import com.ralmetia.common.util.hide
import com.ralmetia.util.isMeaningful
import com.ralmetia.util.lazyColor
import com.ralmetia.util.lazyDrawable
import com.ralmetia.common.util.maybeEmpty
import com.ralmetia.common.util.show
import com.ralmetia.util.toCurrency

class LoanViewHolder(v: View, private val clickHandler: (loan: Loan3) -> Unit) :
    RecyclerView.ViewHolder(v) {

    private val lockIcon by lazyDrawable(R.drawable.sn_icon_lock)
    private val unlockIcon by lazyDrawable(R.drawable.sn_icon_unlock)
    private val timeArrowIcon by lazyDrawable(R.drawable.sn_icon_time_arrow)
    private val secondaryColor by lazyColor(R.color.sn_color_secondary_75)

    fun bind(loan: Loan3, rateLockEnabled: Boolean) {
        // The old listener is cleared first and the new one is attached only at the end, so the
        // listener captures the loan being bound now.
        itemView.setOnClickListener(null)

        itemView.findViewById<TextView?>(ViewIds.Sh)?.let {
            UiUtils.setTextForName(it, loan.borrowerName)
        }
        // With more than one borrower pair, the count passed to setAdditionalBorrowers adds one
        // for each pair past index 0 that has a borrower and one for each pair with a coBorrower.
        // For example, pairs (0: borrower and coBorrower) and (1: borrower only) give 1 + 1 = 2.
        if (loan.borrowerPairs.size > 1) {
            itemView.findViewById<TextView?>(ViewIds.D2)?.apply { visibility = View.VISIBLE }
            var totalCount = 0
            loan.borrowerPairs.forEach {
                if (it.index > 0 && it.borrower != null) {
                    totalCount++
                }
                if (it.coBorrower != null) {
                    totalCount++
                }
            }
            itemView.findViewById<TextView?>(ViewIds.D2)
                ?.let { UiUtils.setAdditionalBorrowers(it, totalCount) }
        } else if (loan.coBorrower != null) {
            // Without several pairs, a coBorrower shows coBorrowerName instead of a count; with
            // neither, the view is set to GONE.
            itemView.findViewById<TextView?>(ViewIds.D2)?.apply { visibility = View.VISIBLE }
            itemView.findViewById<TextView?>(ViewIds.D2)
                ?.let { UiUtils.setTextForName(it, loan.coBorrowerName) }
        } else {
            itemView.findViewById<TextView?>(ViewIds.D2)?.apply { visibility = View.GONE }
        }
        // The milestone line is shown only when isLastCompletedMilestoneVisible is set and
        // maybeEmpty returns a non-null name for the first incomplete milestone. The completed
        // flag then chooses loan_status_format_completed over loan_status_format.
        if (loan.isLastCompletedMilestoneVisible) {
            val name = loan.firstIncompleteMilestone?.name?.maybeEmpty()
            if (name != null) {
                val completed = loan.firstIncompleteMilestone?.isCompleted == true
                itemView.findViewById<TextView?>(ViewIds.f9)?.apply {
                    show()
                    text = itemView.context.getString(
                        if (completed) R.string.loan_status_format_completed else R.string.loan_status_format,
                        name
                    )
                }
            } else {
                itemView.findViewById<TextView?>(ViewIds.f9)?.hide()
            }
        } else {
            itemView.findViewById<TextView?>(ViewIds.f9)?.hide()
        }
        // A date without text hides the view; a later bind with a value shows it again.
        loan.formattedUpdatedAt.maybeEmpty()?.let {
            itemView.findViewById<TextView?>(ViewIds.xi)?.show()
            itemView.findViewById<TextView?>(ViewIds.xi)?.text =
                itemView.context.getString(R.string.loan_file_update_format, it)
        } ?: itemView.findViewById<TextView?>(ViewIds.xi)?.hide()
        // loanAmount must parse as a Double to be shown. For example, "250000" becomes 250000.0
        // and goes through toCurrency, while null, a null from maybeEmpty or text such as "n/a"
        // hides the view.
        loan.loanAmount?.maybeEmpty()?.toDoubleOrNull()
            ?.let {
                itemView.findViewById<TextView?>(ViewIds.U7)?.apply {
                    show()
                    text =
                        context.getString(R.string.loan_file_amount_format, it.toCurrency())
                }
            } ?: itemView.findViewById<TextView?>(ViewIds.U7)?.hide()
        loan.formattedCreatedAt?.maybeEmpty()?.let {
            itemView.findViewById<TextView?>(ViewIds.h3)?.show()
            itemView.findViewById<TextView?>(ViewIds.h3)?.text =
                itemView.context.getString(R.string.loan_file_create_format, it)
        } ?: itemView.findViewById<TextView?>(ViewIds.h3)?.hide()

        // totalOrderCount is shown as a plain number only when it is positive; zero or a negative
        // value sets the view to GONE.
        val unreadCount = loan.totalOrderCount
        if (unreadCount > 0) {
            itemView.findViewById<TextView?>(ViewIds.T9)?.text = "$unreadCount"
            itemView.findViewById<TextView?>(ViewIds.T9)?.visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView?>(ViewIds.T9)?.visibility = View.GONE
        }

        val text = loan.getStatusText()
        when {
            isMeaningful(text) -> itemView.findViewById<TextView?>(ViewIds.W3)?.also {
                it.text = text
                it.show()
            }
            else -> itemView.findViewById<TextView?>(ViewIds.W3)?.hide()
        }

        // A false rateLockEnabled sets the icon to GONE, while updateStatusIcon uses INVISIBLE for
        // a loan without rate lock, so only the second case keeps the icon's space in the row.
        if (rateLockEnabled) {
            itemView.findViewById<ImageView?>(ViewIds.Xc)?.let { updateStatusIcon(it, loan) }
        } else itemView.findViewById<ImageView?>(ViewIds.Xc)?.visibility = View.GONE

        itemView.setOnClickListener {
            clickHandler(loan)
        }
    }

    /**
     * Each getter uses !!, so a lazily loaded drawable that came back null throws
     * NullPointerException when that icon is chosen.
     */
    private val lockDrawable: Drawable
        get() = lockIcon!!
    private val secondaryColorValue: Int
        get() = secondaryColor
    private val timeArrowDrawable: Drawable
        get() = timeArrowIcon!!
    private val unlockDrawable: Drawable
        get() = unlockIcon!!

    private fun updateStatusIcon(rateLockStatusView: ImageView, item: Loan3) {
        if (!item.isRateLockEnabled) {
            rateLockStatusView.visibility = View.INVISIBLE
        } else if (!item.isRateLocked && (item.obRateInfo == null || !(item.obRateInfo?.status == RateInfo.LockStatus.LOCKED || item.obRateInfo?.status == RateInfo.LockStatus.PENDING))) {
            rateLockStatusView.visibility = View.VISIBLE
            rateLockStatusView.setBackgroundResource(R.drawable.rate_lock_rectangle)
            rateLockStatusView.setImageDrawable(unlockDrawable)
            rateLockStatusView.setColorFilter(
                ContextCompat.getColor(
                    rateLockStatusView.context,
                    R.color.gray
                )
            )
        } else {
            rateLockStatusView.visibility = View.VISIBLE
            if (item.obRateInfo?.status == RateInfo.LockStatus.PENDING) {
                rateLockStatusView.setBackgroundColor(secondaryColorValue)
                rateLockStatusView.setImageDrawable(timeArrowDrawable)
            } else {
                // Other locked cases use rateLockColor; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                val parseRateLockBackgroundColor =
                    Color.parseColor(item.rateLockColor)
                // White falls back to the default rate-locked color
                val rateLockBackgroundColor = if (parseRateLockBackgroundColor != Color.WHITE) {
                    parseRateLockBackgroundColor
                } else {
                    ContextCompat.getColor(rateLockStatusView.context, R.color.rate_locked)
                }
                rateLockStatusView.setBackgroundColor(rateLockBackgroundColor)
                rateLockStatusView.setImageDrawable(lockDrawable)
            }
            // The pending and locked icons are both tinted white over their colored background,
            // which replaces the gray filter used for the unlocked case.
            rateLockStatusView.setColorFilter(Color.WHITE)
        }
    }
}
