/*
 * Holds a section header row and sets its text view, found through ViewIds.HEADER_TEXT_VIEW, to
 * the given title.
 */
package com.ralmetia.loans.client.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.ViewIds

class HeaderViewHolder(mainView: View) : RecyclerView.ViewHolder(mainView) {
    fun setHeaderTitle(title: String) {
        val tv = itemView.findViewById<TextView>(ViewIds.HEADER_TEXT_VIEW)
        tv.text = title
    }
}
