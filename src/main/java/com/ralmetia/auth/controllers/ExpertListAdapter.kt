/*
 * A RecyclerView adapter that shows a searchable list of experts. setExperts replaces both the
 * full list and the shown list. The filter narrows the shown list to experts with a search term
 * containing the query, and resetFilter shows everything again. getItemCount and binding read only
 * the shown list, and row clicks are emitted through a subject.
 */
package com.ralmetia.auth.controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.auth.models.Expert
import com.ralmetia.contact.sharing.LetterTileProvider
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ExpertListAdapter(context: Context, private val picassoUtils: PicassoImageLoader) : RecyclerView.Adapter<ExpertViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val letterTileProvider = LetterTileProvider(context)
    private val tileSize = context.resources.getDimensionPixelSize(R.dimen.letter_tile_size)
    private var allExperts: List<Expert> = listOf()
    private var filteredExperts: List<Expert> = listOf()

    private val onClickSubject: PublishSubject<Expert> = PublishSubject.create<Expert>()

    val filter = object : Filter() {
        override fun performFiltering(cs: CharSequence): Filter.FilterResults {
            // Lowercases the query and strips characters up to space from both ends, so "  Ann "
            // becomes "ann". An empty query matches every expert that has at least one search
            // term, because any string contains "".
            val query: String = cs.toString().lowercase().trim { it <= ' ' }
            val matches: List<Expert> = allExperts.filter { expert: Expert ->
                expert.searchTerms.any { term: String ->
                    term.contains(query)
                }
            }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // Anything that is not a Collection gives an empty list, and elements that are not
            // Expert are dropped.
            filteredExperts = (filterResults.values as? Collection<*>)?.filterIsInstance<Expert>() ?: listOf()
            notifyDataSetChanged()
        }
    }

    fun resetFilter() {
        filteredExperts = allExperts
        notifyDataSetChanged()
    }

    /**
     * hide() lets callers subscribe to clicks but not emit into the subject.
     */
    fun getOnClickObservable(): Observable<Expert> = onClickSubject.hide()

    /**
     * The position indexes filteredExperts, so it stays within getItemCount.
     */
    override fun onBindViewHolder(holder: ExpertViewHolder, position: Int) =
            holder.bind(filteredExperts[position]) {
                onClickSubject.onNext(it)
            }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ExpertViewHolder =
            ExpertViewHolder(inflater.inflate(R.layout.contact_line, parent, false),
                             letterTileProvider, tileSize, picassoUtils)

    /**
     * Setting new experts also discards any active filter, because the shown list becomes the full
     * list.
     */
    fun setExperts(newExperts: List<Expert>) {
        this.allExperts = newExperts
        filteredExperts = newExperts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = filteredExperts.size
}
