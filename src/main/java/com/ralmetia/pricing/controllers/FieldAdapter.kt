/*
 * Feeds a spinner the labels of a quote's formatted fields. The closed spinner shows the selected
 * label in upper case from the header layout, and the open list shows each label as written from
 * the item layout. Until updateQuote supplies a quote, the count is zero and no view is built.
 */
package com.ralmetia.pricing.controllers

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ralmetia.eligibility.model.FormattedField
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper

/**
 * The position argument only picks the header text color. A value of 0 gives clickable_blue, and
 * any other value leaves the layout's own color.
 */
class FieldAdapter(context: Context, position: Int) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var quote: Quote? = null
    // Color.WHITE means the header keeps its default text color
    private var headerTextColor = if (position == 0) MenuDrawableHelper.getColor(context, R.color.clickable_blue) else Color.WHITE

    /**
     * Notifying after the swap makes the spinner ask getCount again and rebuild both the header
     * and the drop-down rows.
     */
    fun updateQuote(quote: Quote) {
        this.quote = quote
        notifyDataSetChanged()
    }

    override fun getCount(): Int = quote?.fields?.size ?: 0
    override fun getItem(position: Int): Any? = quote?.fields?.get(position)
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return (convertView ?: inflater.inflate(R.layout.ob_field_spinner_header, parent, false)).also {
            val textView = it.findViewById<TextView>(R.id.text)
            // The cast holds only while the quote's fields are FormattedField items. Positions
            // come from getCount, so they stay within the field list.
            val result = getItem(position) as FormattedField
            textView.text = result.label.uppercase()
            if (headerTextColor != Color.WHITE) {
                textView.setTextColor(headerTextColor)
            }
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps its view, so only the label text is rewritten.
        return (convertView ?: inflater.inflate(R.layout.ob_field_spinner_item, parent, false)).also {
            val textView = it.findViewById<TextView>(R.id.text)
            val result = getItem(position) as FormattedField
            textView.text = result.label
        }
    }
}
