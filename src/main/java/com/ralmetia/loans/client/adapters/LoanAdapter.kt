/*
 * Lists loans with those that have a document type first, then the rest, and titles each section
 * with a count. setLoans orders the list and records how many loans have a document type. j gives
 * each row 0 or 1 by that same test, and O picks the header text from that count. Row taps are
 * pushed into a PublishSubject and exposed read-only as clickStream.
 */
package com.ralmetia.loans.client.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanSource2

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LoanAdapter(private val context: Context) : f3.b.a.a.g.b<HeaderViewHolder, LoanViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val clickSubject = PublishSubject.create<Loan3>()
    private var rateLockEnabled: Boolean = false
    /**
     * Stays -1 until setLoans runs; after that it holds a count of 0 or more.
     */
    private var docTypeLoanCount: Int = -1
    private var loans: List<Loan3> = emptyList()

    init {
        LoanSource2.LOANS
    }

    val clickStream: Observable<Loan3>
        get() = clickSubject.hide()

    override fun N(holder: LoanViewHolder, position: Int) {
        holder.bind(loans[position], rateLockEnabled)
    }

    override fun O(holder: HeaderViewHolder, position: Int) {
        val title: String

        // For example, with 5 loans of which 2 have a document type, position 0 shows the loans
        // header with 2, and later positions show the remote header with 3. With none typed,
        // position 0 shows all 5 under the remote header.
        title = when {
            position == 0 && docTypeLoanCount > 0 -> context.getString(R.string.header_loans, docTypeLoanCount)
            position == 0 && docTypeLoanCount == -1 -> context.getString(R.string.header_loans, loans.size)
            position == 0 && docTypeLoanCount == 0 -> context.getString(R.string.header_remote_loans, loans.size)
            else -> context.getString(R.string.header_remote_loans, loans.size - docTypeLoanCount)
        }

        holder.setHeaderTitle(title)
    }

    override fun f(parent: ViewGroup, viewType: Int): LoanViewHolder {
        val view = inflater.inflate(R.layout.loan_line, parent, false)
        // Each holder forwards its clicked loan into the shared subject.
        return LoanViewHolder(view) { item -> clickSubject.onNext(item) }
    }

    override fun d(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = inflater.inflate(R.layout.loan_line_header, parent, false)
        // Header rows are forced to full width and wrap their height.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return HeaderViewHolder(view)
    }

    fun setLoans(loans: List<Loan3>?) {
        val safeLoans = loans ?: emptyList()
        // Once any loan has rate lock enabled, the flag stays on for every later list.
        rateLockEnabled = rateLockEnabled || safeLoans.any { it.isRateLockEnabled }

        // Loans with a document type are listed first
        val (withDocType, withoutDocType) = safeLoans.partition {it.documentType != null}
        // count{true} counts every item, so this equals the size of the typed group.
        this.docTypeLoanCount = withDocType.count{true}
        this.loans = withDocType + withoutDocType

        this.notifyDataSetChanged()
    }

    override fun a(): Int {
        return loans.size
    }

    override fun j(position: Int): Long {
        // Returns 0 for typed loans and 1 for the rest, matching the order setLoans built, so
        // equal values sit together.
        return if (null != loans[position]?.documentType) 0 else 1
    }
}
