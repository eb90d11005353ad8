/*
 * Keeps a full copy of the folders, and of the recommendations that have a value. On each filter
 * pass it builds a pair holding the folder names and the recommendations that match a lowercased
 * query, then hands the pair to a registered callback. setFolders and setRecommendations only
 * affect the next pass, so filter() must be called after them. performFiltering stores the query
 * in a field before either matching helper reads it. publishResults unpacks the pair and passes
 * both lists to the callback.
 */
package com.ralmetia.scanner.controllers

import android.util.Pair
import android.widget.Filter
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.scan.ScanFilter
import java.util.Locale

/**
 * Filter for SuggestionsAdapter that keeps the full folder and recommendation
 * lists and matches them against the lowercased query.
 */
class FolderFilter : Filter() {

    /**
     * Set through setListener; while it is null, published results are dropped.
     */
    private var listener: FoldersCallback? = null

    val folders = ArrayList<LoanDocFolder>()
    val recommendations = ArrayList<ScanFilter>()
    /**
     * Lowercased query of the current pass, written at the start of performFiltering and read by
     * both matching helpers; an empty string means every item matches.
     */
    private var query: String? = null

    /**
     * Replaces the stored list with a copy of the given one; null just empties it.
     */
    fun setFolders(folders: List<LoanDocFolder>?) {
        this.folders.clear()
        folders?.forEach { folder ->
            this.folders.add(folder)
        }
    }

    /**
     * Replaces the stored recommendations, keeping only those whose hasValue() is true; null just
     * empties the list.
     */
    fun setRecommendations(recommendations: List<ScanFilter>?) {
        this.recommendations.clear()
        recommendations?.forEach { rec ->
            if (rec.hasValue()) this.recommendations.add(rec)
        }
    }

    /**
     * Names that start with the query come first, then names that only contain it, each group in
     * input order. For query "ta" and names ["W2 Statements", "Tax Returns", "Bank"], the result
     * is ["Tax Returns", "W2 Statements"].
     */
    private fun filterFolders(folders: List<String>): List<String> {
        val startMatches = ArrayList<String>(folders.size)
        val contMatches = ArrayList<String>(folders.size)
        for (folder in folders) {
            val test = folder.lowercase(Locale.getDefault())
            // With no query set, every name is skipped and the result is empty.
            val q = query ?: continue
            when {
                test.startsWith(q) -> startMatches.add(folder)
                test.contains(q) -> contMatches.add(folder)
                else -> continue
            }
        }
        startMatches.addAll(contMatches)
        return startMatches
    }

    /**
     * Uses the same prefix-then-contains order as filterFolders, plus a tag test for queries of
     * two or more characters. It then drops any recommendation whose lowercased value equals one
     * of the given matched folder names, so a name is not listed both as a folder and as a
     * recommendation.
     */
    private fun filterRecommendations(recommendations: List<ScanFilter>, folders: List<String>): List<ScanFilter> {
        val startMatches = ArrayList<ScanFilter>(recommendations.size)
        val contMatches = ArrayList<ScanFilter>(recommendations.size)
        for (rec in recommendations) {
            val value = rec.value
            // A null or empty value never matches, which also keeps the value non-null in the
            // exclusion pass below.
            if (value.isNullOrEmpty()) continue
            val test = value.lowercase(Locale.getDefault())
            val q = query ?: continue
            when {
                test.startsWith(q) -> startMatches.add(rec)
                test.contains(q) -> contMatches.add(rec)
                q.length > 1 -> {
                    // longer queries also match when query and a tag contain one another
                    for (tag in rec.tags) {
                        // Tags are compared as stored, not lowercased, against the lowercased
                        // query, and the break adds a recommendation at most once. Example: query
                        // "pay" matches the value "Income" through its tag "paystub", while query
                        // "p" never reaches this test.
                        if (q.contains(tag) || tag.contains(q)) {
                            contMatches.add(rec)
                            break
                        }
                    }
                }
                else -> continue
            }
        }

        // recommendations whose value is already one of the matched folder names are left out
        val folderSet: HashSet<String> = HashSet(folders.size)
        // Lowercased so that the comparison below ignores case on both sides.
        for (folder in folders) folderSet.add(folder.lowercase(Locale.getDefault()))
        val result = ArrayList<ScanFilter>(startMatches.size + contMatches.size)
        for (list in listOf(startMatches, contMatches)) {
            for (rec in list) {
                val value = rec.value!!.lowercase(Locale.getDefault())
                if (value !in folderSet) {
                    result.add(rec)
                }
            }
        }
        return result
    }

    /**
     * Builds a Pair of folder names and recommendations, and sets count to the sum of both sizes.
     */
    override fun performFiltering(prefix: CharSequence?): FilterResults {
        // Null and empty prefixes both become "", which selects the show-everything branch below;
        // the filter(null) calls in SuggestionsAdapter end up here.
        query = if (prefix == null || prefix.isEmpty()) "" else prefix.toString().lowercase(Locale.getDefault())

        // the published folder list holds the folder names
        return FilterResults().apply {
            // Empty query: all folder names are returned, along with all recommendations except
            // those whose lowercased value equals a folder name.
            if (query.isNullOrEmpty()) {
                val folders: List<String> = ArrayList<String>(this@FolderFilter.folders.size).apply {
                    this@FolderFilter.folders.forEach { folder ->
                        add(folder.name)
                    }
                }
                val folderSet: HashSet<String> = HashSet<String>(folders.size).apply {
                    folders.forEach { folder -> add(folder.lowercase(Locale.getDefault())) }
                }
                val recommendations: List<ScanFilter>
                if (folderSet.isEmpty()) {
                    // With no folders there is nothing to exclude, so the stored list itself, not
                    // a copy, goes into the result.
                    recommendations = this@FolderFilter.recommendations
                } else {
                    recommendations = ArrayList<ScanFilter>(this@FolderFilter.recommendations.size).apply {
                        this@FolderFilter.recommendations.forEach { rec ->
                            val value = rec.value!!.lowercase(Locale.getDefault())
                            if (value !in folderSet) add(rec)
                        }
                    }
                }
                values = Pair(folders, recommendations)
                count = folders.size + recommendations.size
            } else {
                val folders = ArrayList<String>(this@FolderFilter.folders.size).apply {
                    this@FolderFilter.folders.forEach { folder ->
                        add(folder.name)
                    }
                }
                val filteredFolders: List<String> = filterFolders(folders)
                val filteredRecommendations: List<ScanFilter> = filterRecommendations(recommendations, filteredFolders)
                values = Pair(filteredFolders, filteredRecommendations)
                count = filteredFolders.size + filteredRecommendations.size
            }
        }
    }

    /**
     * Passes the pair's first and second lists to the listener; does nothing when no listener is
     * set or when values is not a Pair.
     */
    override fun publishResults(charSequence: CharSequence?, results: FilterResults) {
        val listener = listener
        if (listener != null) {
            val result = results.values as? Pair<*, *> ?: return
            listener.onResults(result.first as List<LoanDocFolder>, result.second as List<ScanFilter>)
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setListener(l: FoldersCallback) {
        listener = l
    }

    fun interface FoldersCallback {

        /**
         * Call after the filtering is complete.
         *
         * @param folders   to show the user
         * @param recommendations to show as recommendations
         */
        fun onResults(folders: List<LoanDocFolder>, recommendations: List<ScanFilter>)
    }
}
