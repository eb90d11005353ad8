/*
 * Backs a list view with credit report rows, optionally followed by one trailing order row.
 * setItems replaces the report list and notifies the view; getCount and getItemViewType treat
 * every position below the report count as a report (type 0) and the one after as the order row
 * (type 1). getView sends each position to bindReportView or inflateOrderView by that type.
 * Because views are recycled, each bind resets every visibility and clears the score containers
 * before filling them. The order row's button calls onOrderClick, read at click time.
 */
package com.ralmetia.credit.controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.credit.CreditReport
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.StringUtils

/**
 * showOrderRow is fixed at construction and decides whether the extra trailing row exists.
 */
internal class CreditReportAdapter(private val inflater: LayoutInflater, private val showOrderRow: Boolean ) : BaseAdapter() {
    private var items: List<CreditReport> = emptyList()

    /**
     * Read when the button is clicked, not when it is bound, so assigning it after rows are shown
     * still takes effect; null makes a click do nothing.
     */
    var onOrderClick: (() -> Unit)? = null
    override fun getCount(): Int {
        // With 3 reports and showOrderRow true this returns 4, and position 3 is the order row.
        return items.size + (if(showOrderRow) 1 else 0)
    }

    override fun getItem(position: Int): CreditReport? {
        // The order row has no backing report, so it returns null.
        return if(position < items.size) items[position] else null
    }

    fun setItems(list: List<CreditReport>?)
    {
        // A null list is treated as empty, leaving only the order row if it is enabled.
        items = list ?: emptyList()
        this.notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if(position < items.size)
            0
        else
            1
    }
    override fun getViewTypeCount(): Int {
        // Two types let the list recycle report views only into report positions and order views
        // only into the order position.
        return 2
    }

    override fun getView(position: Int, pConvertView: View?, pParent: ViewGroup): View {
        return if(getItemViewType(position) != 1)
            bindReportView(position, pConvertView, pParent)
        else
            inflateOrderView(pConvertView, pParent)
    }

    private fun inflateOrderView(pConvertView: View?, pParent: ViewGroup): View {
        var view = pConvertView
        // A recycled view is reused as is; only a missing one is inflated.
        if(null == view)
            view = inflater.inflate(R.layout.credit_report_order, pParent, false)

        // The listener is set again on every bind, replacing the one from any earlier bind of this
        // recycled view.
        view.findViewById<Button>(ViewIds.credit_report_order_button).setOnClickListener {
            onOrderClick?.invoke()
        }

        return view
    }

    private fun bindReportView(position: Int, pConvertView: View?, pParent: ViewGroup): View
    {
        var view = pConvertView
        if(null == view)
            view = inflater.inflate(R.layout.credit_report_detail, pParent, false)

        val report = items[position]

        view.findViewById<TextView>(ViewIds.credit_report_date).text = StringUtils.getDateTypeName(report.orderDate)

        val name1 = report.owner?.loanBorrower?.fullName
        view.findViewById<TextView>(ViewIds.credit_report_name1).also {
            // Visibility is set in both branches because a recycled view may still carry the
            // previous report's state.
            if(name1.isNullOrBlank())
                it.visibility = View.GONE
            else {
                it.visibility = View.VISIBLE
                it.text = name1
            }
        }

        val name2 = report.owner?.loanCoBorrower?.fullName
        view.findViewById<TextView>(ViewIds.credit_report_name2).also {
            if(name2.isNullOrBlank())
                it.visibility = View.GONE
            else {
                it.visibility = View.VISIBLE
                it.text = name2
            }
        }

        // Score rows from the previous report bound to this recycled view are removed before new
        // ones are added.
        view.findViewById<LinearLayout>(ViewIds.credit_report_score_container).removeAllViewsInLayout()

        view.findViewById<LinearLayout>(ViewIds.credit_report_co_score_container).removeAllViewsInLayout()

        // Without a viewable report the label shows the report's message, or a default text if the
        // message is not meaningful, and the PDF icon and both score containers are hidden.
        if(!report.hasViewableReport)
        {
            view.findViewById<TextView>(ViewIds.credit_report_label).also {
                if(StringUtils.isMeaningful(report.message))
                    it.text = report.message
                else
                    it.setText(R.string.view_credit_report_submitted)
            }
            view.findViewById<ImageView>(ViewIds.pdf_icon_view).also {
                it.visibility = View.GONE
            }
            view.findViewById<LinearLayout>(ViewIds.credit_report_score_container).also {
                it.visibility = View.GONE
            }
            view.findViewById<LinearLayout>(ViewIds.credit_report_co_score_container).also {
                it.visibility = View.GONE
            }
        }
        else
        {
            view.findViewById<TextView>(ViewIds.credit_report_label).also {
                it.setText(R.string.view_credit_report_action)
            }
            view.findViewById<ImageView>(ViewIds.pdf_icon_view).also {
                it.visibility = View.VISIBLE
            }

            // Each container is shown only when it has at least one score, with one inflated
            // detail row added per score.
            if(report.borrowerScores.isEmpty())
                view.findViewById<LinearLayout>(ViewIds.credit_report_score_container).also {
                    it.visibility = View.GONE
                }
            else {
                view.findViewById<LinearLayout>(ViewIds.credit_report_score_container).also {
                    it.visibility = View.VISIBLE
                }
                report.borrowerScores.forEach {
                    // Each score gets a fresh detail view showing the score and its source's
                    // string form.
                    val subView = inflater.inflate(R.layout.credit_score_detail, null)
                    subView.findViewById<TextView>(ViewIds.credit_report_score).also { subTxt ->
                        subTxt.text = it.score
                    }
                    subView.findViewById<TextView>(ViewIds.credit_report_source).also { subSource ->
                        subSource.text = it.source.toString()
                    }
                    view.findViewById<LinearLayout>(ViewIds.credit_report_score_container).addView(subView)
                }
            }
            if(report.coborrowerScores.isEmpty())
                view.findViewById<LinearLayout>(ViewIds.credit_report_co_score_container).also {
                    it.visibility = View.GONE
                }
            else {
                view.findViewById<LinearLayout>(ViewIds.credit_report_co_score_container).also {
                    it.visibility = View.VISIBLE
                }
                report.coborrowerScores.forEach {
                    val subView = inflater.inflate(R.layout.credit_score_detail, null)
                    subView.findViewById<TextView>(ViewIds.credit_report_score).also { subTxt ->
                        subTxt.text = it.score
                    }
                    subView.findViewById<TextView>(ViewIds.credit_report_source).also { subSource ->
                        subSource.text = it.source.toString()
                    }
                    view.findViewById<LinearLayout>(ViewIds.credit_report_co_score_container).addView(subView)
                }
            }
        }
        return view
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, which is why ids are declared unstable.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
