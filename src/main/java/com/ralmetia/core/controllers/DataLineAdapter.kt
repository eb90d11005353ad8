/*
 * Gives every row of a subclass's list a holder built on the same standard_data_line layout.
 * Subclasses still bind the rows and report the item count.
 */
package com.ralmetia.core.controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.appresources.R

/**
 * Base class for adapters that display lists of standard data lines.
 */
abstract class DataLineAdapter(private val inf: LayoutInflater) : RecyclerView.Adapter<DataLineViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataLineViewHolder {
        // viewType is ignored. attachToRoot is false, so RecyclerView attaches the row itself.
        val mainView = inf.inflate(R.layout.standard_data_line, parent, false)

        return DataLineViewHolder(mainView)
    }
}
