@file:Suppress("DEPRECATION_ERROR")

package com.ralmetia.core.controllers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds

/**
 * This class relies on a standard layout structure:
 *  - a root view
 *  - a text view with a specified controlId that has its visibility used to signal the presence of a label
 *  - a text view with a specified controlId that is shown regardless
 */
class DataLineViewHolder(mainView: View) : RecyclerView.ViewHolder(mainView) {
    private val labelView = mainView.findViewById<TextView>(ViewIds.line_label)
    private val valueView = mainView.findViewById<TextView>(ViewIds.line_value)

    /**
     * Hides the label, so a recycled holder keeps it hidden until something makes it visible
     * again.
     */
    fun showValue(label: String) {
        valueView.text = label
        labelView.visibility = View.GONE
    }

    fun showLabelAndValue(label: String, value: String) {
        // The label is shown upper-cased using the default locale. Visibility is restored here,
        // so a holder reused after showValue shows its label again.
        labelView.text = label.toUpperCase()
        labelView.visibility = View.VISIBLE
        valueView.text = value
    }
}
