/*
 * Shows filtered folders and name recommendations as up to two groups of an expandable list. Data
 * enters its FolderFilter through setFolders, setRecommendations or the filter itself. Results
 * come back through the listener set in init, which copies them into folders and recommendations
 * and redraws the list. Group positions are recomputed from which of the two lists is non-empty,
 * so the folder group, when present, is always at position 0.
 */
package com.ralmetia.scanner.controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.Filterable
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.scan.ScanFilter

/**
 * Expandable adapter that shows the matching folders and the matching name
 * recommendations as separate groups, driven by a FolderFilter.
 */
class SuggestionsAdapter(context: Context, cRes: CustomStringProvider) : BaseExpandableListAdapter(), Filterable {

    private val inflater = LayoutInflater.from(context)
    private val filter = FolderFilter()
    val folders = ArrayList<LoanDocFolder>()
    val recommendations = ArrayList<ScanFilter>()
    /**
     * Header of the folder group: the custom term followed by a colon.
     */
    private val requestedDocsLabel = cRes.getCustomString("requested_docs_term") + ":"
    private val otherNameSuggestions = context.getString(R.string.other_name_suggestions)
    private val nameSuggestions = context.getString(R.string.name_suggestions)

    /**
     * Returns the filter's stored input list, not the last filtered result held in folders.
     */
    val filteredFolders: ArrayList<LoanDocFolder>
        get() = filter.folders

    /**
     * Likewise returns the filter's stored recommendations, which are only those with a value.
     */
    val filteredRecommendations: ArrayList<ScanFilter>
        get() = filter.recommendations

    init {
        // Each published result replaces both lists completely before the view is told to redraw.
        filter.setListener { folders, recommendations ->
            this.folders.clear()
            this.folders.addAll(folders)
            this.recommendations.clear()
            this.recommendations.addAll(recommendations)
            notifyDataSetChanged()
        }
    }

    /**
     * Empty lists get no group, so with no folders, index 0 holds the recommendations.
     */
    private fun buildGroups(): List<List<*>> {
        val groups = mutableListOf<List<*>>()
        if (hasFolders()) groups.add(folders)
        if (hasRecommendations()) groups.add(recommendations)
        return groups
    }

    private fun getGroupItems(groupPosition: Int): List<*> =
        buildGroups()[groupPosition]

    private fun hasFolders() = folders.isNotEmpty()

    private fun hasRecommendations() = recommendations.isNotEmpty()

    /**
     * An empty query makes the filter return every folder, plus every recommendation not named
     * like a folder.
     */
    fun resetFilter() {
        filter.filter("")
    }

    override fun getFilter() = filter

    /**
     * Stores the folders and reruns the filter with a null query, which shows everything; returns
     * the filter so that calls can be chained.
     */
    fun setFolders(folders: List<LoanDocFolder>): FolderFilter {
        return filter.apply {
            setFolders(folders)
            filter(null)
        }
    }

    /**
     * Same as setFolders, but for recommendations; those without a value are dropped by the
     * filter.
     */
    fun setRecommendations(recs: List<ScanFilter>): FolderFilter {
        return filter.apply {
            setRecommendations(recs)
            filter(null)
        }
    }

    override fun getChild(groupPosition: Int, childPosition: Int) = getGroupItems(groupPosition)[childPosition]

    /**
     * Built from the group label and the child's text, so the id stays the same while both stay
     * the same, as hasStableIds promises.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) =
        (getGroup(groupPosition).toString() + getChild(groupPosition, childPosition)).hashCode().toLong()

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View = (convertView ?: inflater.inflate(R.layout.expandable_list_item, parent, false)).apply {
        (findViewById<TextView>(ViewIds.list_item)).text = getChild(groupPosition, childPosition).toString()
    }

    override fun getChildrenCount(groupPosition: Int) = getGroupItems(groupPosition).size

    /**
     * Labels follow the order of buildGroups: with folders, 0 is the folder header and 1 the
     * other-suggestions header; without folders, the only group is the recommendations one.
     */
    override fun getGroup(groupPosition: Int) = when {
        hasFolders() -> when (groupPosition) {
            0 -> requestedDocsLabel
            else -> otherNameSuggestions
        }
        else -> nameSuggestions
    }

    /**
     * Ranges from 0 to 2, counting one group for each non-empty list.
     */
    override fun getGroupCount() = (if (hasFolders()) 1 else 0) + (if (hasRecommendations()) 1 else 0)

    /**
     * A hash of the label, so a group keeps its id as long as its label is unchanged.
     */
    override fun getGroupId(groupPosition: Int) = getGroup(groupPosition).toString().hashCode().toLong()

    /**
     * Expands the group each time its header is drawn, so groups show their children whenever they
     * are displayed.
     */
    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View = (convertView ?: inflater.inflate(R.layout.expandable_group_header, parent, false)).apply {
        (findViewById<TextView>(ViewIds.group_header)).text = getGroup(groupPosition).toString()
        (parent as ExpandableListView).expandGroup(groupPosition)
    }

    override fun hasStableIds() = true

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true
}
