/*
 * Shows a list of LoanApp items, one loan_app_line row each, and republishes row taps through
 * clickStream. setLoanApps replaces the whole list, treating null as empty, and redraws every row.
 */
package com.ralmetia.loans.client.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.LoanApp

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LoanAppAdapter(context: Context) : RecyclerView.Adapter<LoanAppViewHolder>() {
    private val inflater: LayoutInflater
    private val clickSubject = PublishSubject.create<LoanApp>()
    private var loanApps: List<LoanApp> = emptyList()

    val clickStream: Observable<LoanApp>
        get() = clickSubject.hide()

    override fun onBindViewHolder(holder: LoanAppViewHolder, position: Int) {
        holder.bind(loanApps[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoanAppViewHolder {
        val view = inflater.inflate(R.layout.loan_app_line, parent, false)
        // Each holder pushes its clicked item into the shared subject.
        return LoanAppViewHolder(view) { item -> clickSubject.onNext(item) }
    }

    fun setLoanApps(loanApps: List<LoanApp>?) {
        this.loanApps = loanApps ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return loanApps.size
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
