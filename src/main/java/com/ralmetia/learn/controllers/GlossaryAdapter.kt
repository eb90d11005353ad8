/*
 * Backs the glossary list: it keeps the full data in allItems and the shown rows in items, and
 * rebuilds a first-letter section index whenever items changes. replaceData swaps in new data and
 * either shows it directly or, when a filter is set, runs GlossaryFilter. The filter's background
 * pass ranks title-prefix matches ahead of other matches, and its publish step stores the
 * lowercased query and the results. getView uses that query to highlight the first match in the
 * title and description, and attaches a touch listener that hides the keyboard.
 */
package com.ralmetia.learn.controllers

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.SectionIndexer
import android.widget.TextView
import com.ralmetia.glossary.model.GlossaryItem
import com.ralmetia.loans.client.app.R
import java.util.Locale

internal class GlossaryAdapter(private val context: Activity) :
    BaseAdapter(), SectionIndexer,
    Filterable {

    /**
     * Maps each first letter, uppercased, to the index of the first row in items that starts with
     * it; sections holds the same letters, sorted.
     */
    private val alphaIndexer = HashMap<Char, Int>()
    private val sections = ArrayList<Char>()

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Currently shown rows; always replaced as a whole rather than edited, so getCount and getView
     * read one consistent list.
     */
    private var items: List<GlossaryItem> = ArrayList()
    /**
     * Unfiltered data; guarded by synchronized because performFiltering takes a snapshot of it off
     * the UI thread.
     */
    private val allItems = ArrayList<GlossaryItem>()
    /**
     * Lowercased query from the last publishResults; while it is null, no highlighting happens.
     */
    private var filterText: String? = null
    private val filter = GlossaryFilter()

    fun hideKeyboard() {
        val view = context.currentFocus
        if (view != null) {

            val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private val touchListener = View.OnTouchListener { _, _ ->
        hideKeyboard()
        // Returning false leaves the touch unconsumed, so the list still handles clicks and
        // scrolling.
        false
    }

    fun replaceData(newData: List<GlossaryItem>, activityFilter: CharSequence) {
        synchronized(allItems) {
            allItems.clear()
            allItems.addAll(newData)
        }

        // With no filter, items becomes newData and the index is rebuilt at once; otherwise the
        // filter pass replaces items later and rebuilds the index in publishResults.
        if (activityFilter.isEmpty()) {
            items = newData
            buildSectionIndex(items)
            notifyDataSetChanged()
        } else {
            filter.filter(activityFilter)
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getFilter(): Filter = filter

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getPositionForSection(section: Int): Int {
        // A letter with no entry gives -1.
        return alphaIndexer[sections[section]] ?: -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // Walks the sections from last to first and returns the first one starting at or before
        // position. E.g. with A→0 and B→2, position 1 skips B (1 < 2) and returns section 0.
        for (i in sections.indices.reversed()) {
            val sectionPosition = alphaIndexer[sections[i]] ?: 0
            if (position >= sectionPosition) {
                return i
            }
        }
        return 0
    }

    override fun getSections(): Array<Any?> {
        return sections.toTypedArray<Any?>()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        // initialize reusable view
        val view: View = convertView
            ?: inflater.inflate(R.layout.glossary_line, viewGroup, false)

        val item = items[position]
        val title = item.title
        val description = item.description
        var startIndexTitle = -1
        var startIndexDescription = -1
        filterText?.let {
            // Compares the lowercased title against the already lowercased filterText and finds
            // only the first occurrence.
            startIndexTitle = title.lowercase(Locale.getDefault()).indexOf(it)
        }
        filterText?.let {
            startIndexDescription = description.lowercase(Locale.getDefault()).indexOf(it)
        }

        if (startIndexTitle != -1) {
            val highlightedTitle = Spannable.Factory.getInstance().newSpannable(title)
            val yellowSpan = BackgroundColorSpan(Color.YELLOW)
            // The span covers filterText.length characters, starting at the match, in the
            // original-case title.
            highlightedTitle.setSpan(
                yellowSpan,
                startIndexTitle,
                startIndexTitle + (filterText?.length ?: 0),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.findViewById<TextView>(R.id.glossary_title).text = highlightedTitle
        } else {
            view.findViewById<TextView>(R.id.glossary_title).text = title
        }
        view.findViewById<TextView>(R.id.glossary_sub_title).text = description

        if (startIndexDescription != -1) {
            val highlightedDescription = Spannable.Factory.getInstance().newSpannable(description)
            val yellowSpan = BackgroundColorSpan(Color.YELLOW)
            highlightedDescription.setSpan(
                yellowSpan,
                startIndexDescription,
                startIndexDescription + (filterText?.length
                    ?: 0),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.findViewById<TextView>(R.id.glossary_sub_title).text = highlightedDescription
        } else {
            view.findViewById<TextView>(R.id.glossary_sub_title).text = description
        }

        // Set on every bind, since a recycled view may come from any row.
        view.setOnTouchListener(touchListener)

        return view
    }

    private fun buildSectionIndex(list: List<GlossaryItem>) {
        alphaIndexer.clear()
        sections.clear()

        for (i in list.indices) {
            // Only the first row for each letter is recorded. After filtering, prefix and contains
            // matches can mix letters, so a section points at its earliest row.
            val ch = list[i].title[0].uppercaseChar()
            if (!alphaIndexer.containsKey(ch)) {
                alphaIndexer[ch] = i
            }
        }

        // Sorted alphabetically even when items is not, as happens after filtering.
        sections.addAll(alphaIndexer.keys.sorted())
    }

    private inner class GlossaryFilter : Filter() {

        /**
         * This runs on the Filter's worker thread. publishResults then runs on the UI thread and
         * sets filterText there.
         */
        override fun performFiltering(cs: CharSequence): FilterResults {
            val constraintLowerCase = cs.toString().lowercase(Locale.getDefault())
            val snapshot = synchronized(allItems) { ArrayList(allItems) }

            // Fill data structures with found items
            // First section contains items that START with the filter text
            // While the second section is just for items that CONTAIN the filter text
            val startsWithFilterList = ArrayList<GlossaryItem>(allItems.size)
            val containsFilterList = ArrayList<GlossaryItem>(allItems.size)
            for (item in snapshot) {
                val title = item.title.lowercase(Locale.getDefault())
                // With query ra, Rate is a prefix match and goes to the first group; Interest rate
                // only contains it, so it falls into the second group.
                if (title.startsWith(constraintLowerCase)) {
                    startsWithFilterList.add(item)
                } else {
                    val description = item.description.lowercase(Locale.getDefault())
                    // Title and description are joined with no separator, and each item lands in
                    // at most one group.
                    if ("$title$description".contains(constraintLowerCase)) {
                        containsFilterList.add(item)
                    }
                }
            }

            // Combine both lists
            val resultItems = ArrayList<GlossaryItem>(allItems.size)
            resultItems.addAll(startsWithFilterList)
            resultItems.addAll(containsFilterList)

            val filterResults = FilterResults()
            filterResults.values = resultItems
            filterResults.count = resultItems.size
            return filterResults
        }

        override fun publishResults(
            charSequence: CharSequence,
            filterResults: FilterResults
        ) {
            // filterText is set only here, so highlighting always uses the query of the last
            // completed filter pass.
            filterText = charSequence.toString().lowercase(Locale.getDefault())
            // The cast relies on performFiltering always storing an ArrayList of GlossaryItem.
            items = filterResults.values as List<GlossaryItem>
            buildSectionIndex(items)
            notifyDataSetChanged()
        }
    }
}
