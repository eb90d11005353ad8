/*
 * Feeds an ExpandableListView from one loan: each appraisal of the loan is a group and each of
 * that appraisal's events is a child row. Until setLoan is called, every count is zero and every
 * lookup yields null. Child rows are bold with an unread badge until the event is read. They show
 * a PDF icon and a click prompt in place of the date when the event has a usable image link.
 * markChildRead flips an event to read, passes the event and then the loan to the LoanService, and
 * redraws.
 */
package com.ralmetia.loans.client.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import com.ralmetia.util.StringUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.Appraisal
import com.ralmetia.loans.client.model.AppraisalHistoryEvent
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.util.LoanService

class AppraisalHistoryAdapter(context: Context, private val loanUtils: LoanService) : BaseExpandableListAdapter() {
    private var loan: Loan3? = null
    private val inflater: LayoutInflater

    fun setLoan(loan: Loan3) {
        this.loan = loan
        notifyDataSetChanged()
    }

    /**
     * Returns null when there is no loan, or when the appraisals, the group or its events are
     * null. Positions are not range-checked, so an index past the end throws instead of returning
     * null.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): AppraisalHistoryEvent? {

        if (null != loan
                && null != loan!!.appraisals
                && null != loan!!.appraisals[groupPosition]
                && null != loan!!.appraisals[groupPosition].events) {
            return loan!!.appraisals[groupPosition].events[childPosition]
        }
        return null
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Packs both positions into one id, e.g. group 2, child 5 gives 205.
        return (groupPosition * 100 + childPosition).toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, viewGroup: ViewGroup): View {
        // The cast throws if getChild returned null, so this must only be asked for positions that
        // getChildrenCount reports.
        val appraisalHistoryEvent = getChild(groupPosition, childPosition) as AppraisalHistoryEvent

        // A URL containing "null" in any letter case counts as no link, just as an empty one does.
        val hasLink = appraisalHistoryEvent.isViewable && appraisalHistoryEvent.imageUrl.isNotEmpty() && !appraisalHistoryEvent.imageUrl.contains("null", true)

        // Unread events are drawn bold in both title and subtitle.
        val bold = if (appraisalHistoryEvent.servicerRead) Typeface.NORMAL else Typeface.BOLD
        val view = convertView ?: inflater.inflate(R.layout.appraisal_history_event, viewGroup, false)

        val title = view.findViewById<TextView>(R.id.appraisal_event_title)
        with(title) {
            text = appraisalHistoryEvent.statusDescription
            setTypeface(null, bold)
        }

        val subtitle = view.findViewById<TextView>(R.id.appraisal_event_sub_title)
        with(subtitle) {
            // With a link, the subtitle asks the user to click instead of showing the event's
            // date.
            if (hasLink)
                setText(R.string.click_to_view)
            else
                text = StringUtils.getDateTypeName(appraisalHistoryEvent.eventTimestamp)
            setTypeface(null, bold)
        }

        val pdfView:ImageView = view.findViewById(R.id.pdf_icon_view)
        pdfView.visibility = if (hasLink) View.VISIBLE else View.GONE

        val unread = view.findViewById<View>(R.id.appraisal_not_read_badge)
        // The badge is shown only while the event is unread.
        unread.visibility = if (appraisalHistoryEvent.servicerRead) View.GONE else View.VISIBLE

        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return if (null != loan && null != loan!!.appraisals && null != loan!!.appraisals[groupPosition] && null != loan!!.appraisals[groupPosition].events) {
            loan!!.appraisals[groupPosition].events.size
        } else 0
    }

    override fun getGroup(groupPosition: Int): Appraisal? {
        return if (null != loan && null != loan!!.appraisals) {
            loan!!.appraisals[groupPosition]
        } else null
    }

    override fun getGroupCount(): Int {
        return if (null != loan && null != loan!!.appraisals) {
            loan!!.appraisals.size
        } else 0
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.expandable_group_header, parent, false)
        val tv = view.findViewById<TextView>(R.id.group_header)
        // Groups are numbered in reverse: with 3 appraisals, group 0 is labelled 3 and group 2 is
        // labelled 1.
        tv.text = view.context.getString(R.string.appraisal_name, groupCount - groupPosition)
        val elv = parent as ExpandableListView
        // Every group is expanded each time its header is drawn, so groups stay open. The parent
        // must be an ExpandableListView or the cast throws.
        elv.expandGroup(groupPosition)
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        val appraisalHistoryEvent = getChild(groupPosition, childPosition) as AppraisalHistoryEvent

        // Unread events and viewable events can be selected; a read, non-viewable one cannot.
        return !appraisalHistoryEvent.servicerRead || appraisalHistoryEvent.isViewable
    }

    fun markChildRead(groupPosition: Int, childPosition: Int) {
        val appraisalHistoryEvent = getChild(groupPosition, childPosition) as AppraisalHistoryEvent
        // Only the first call does work; marking an already-read event again changes nothing.
        if (!appraisalHistoryEvent.servicerRead) {
            appraisalHistoryEvent.servicerRead = true
            loanUtils.deleteLoan(appraisalHistoryEvent)
            loanUtils.removeLoan(loan)
            notifyDataSetChanged()
        }
    }

    init {
        this.inflater = LayoutInflater.from(context)
    }
}
