/*
 * Backs an Android Spinner with display labels, taken from the labels of the FormOption items when
 * items is non-empty and from the plain labels list otherwise. The collapsed view shows the label,
 * or a dimmed "(Choose one)" placeholder for a blank label, drawn in error colors when the field
 * is required and showHint is set. Dropdown rows are indented by 20 dp per level from indents.
 * getItem and indexOf switch to items when there are any, so their positions line up with the
 * labels.
 */
package com.ralmetia.forms.controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.customform.FormOption
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.lazyColor
import com.ralmetia.util.dpToPx
import com.ralmetia.util.lazyDrawable
import android.graphics.drawable.Drawable

class FormSpinnerAdapter(
    private val context: Context,
    labels: List<String>?,
    private val items: List<FormOption>?,
    private val required: Boolean,
    private val indents: List<Int>? = null,
) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val labels: List<String>

    init {
        // Labels are fixed at construction. An item with a null label gets "", so its row shows
        // the placeholder, and when both lists are null the adapter is empty.
        this.labels = if (items == null || items.isEmpty()) {
            labels?.toList() ?: listOf()
        } else {
            items.map { it.label ?: "" }
        }
    }

    /**
     * Read only when getView draws a blank-label row, so a change shows up the next time the
     * spinner redraws that row.
     */
    var showHint = false

    /**
     * Matches s against option values when items exist and against labels otherwise, returning -1
     * when nothing matches. For example, with items valued "A" and "B", indexOf("B") is 1.
     */
    fun indexOf(s: String): Int {
        val source = if (items == null || items.isEmpty()) {
            labels
        } else {
            items.map { it.value }
        }
        return source.indexOf(s)
    }

    private val errorTextColor: Int by context.lazyColor(R.color.error_red)
    private val textColor: Int by context.lazyColor(R.color.main_fg)
    private val errorBackground: Drawable by lazyDrawable(context, R.drawable.spinner_background_error)
    private val background: Drawable by lazyDrawable(context, R.drawable.spinner_background)

    /**
     * Both branches set the color and the background, so a recycled view never keeps the style of
     * its previous state.
     */
    private fun applyStyle(view: TextView, isError: Boolean) {
        if (isError) {
            view.setTextColor(errorTextColor)
            view.background = errorBackground
        } else {
            view.setTextColor(textColor)
            view.background = background
        }
    }

    override fun getCount(): Int = labels.size

    /**
     * Returns a FormOption when items is non-empty and a String otherwise, so callers must cast to
     * whichever kind this adapter was built with.
     */
    override fun getItem(position: Int): Any {
        val source = if (items == null || items.isEmpty()) {
            labels
        } else {
            items
        }
        return source[position]
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.custom_form_spinner_header, viewGroup, false)

        val label = view.findViewById<TextView>(R.id.text)
        var text = labels[position]

        // An empty or whitespace-only label counts as unset. The error style needs both required
        // and showHint, so an optional field never shows red.
        if (text.isNullOrBlank()) {
            // Alpha is reset in the normal branch, so a reused view that once showed the hint is not left dimmed.
            label.alpha = 0.5f
            applyStyle(label, required && showHint)
            text = "(Choose one)"
        } else {
            label.alpha = 1f
            applyStyle(label, false)
        }
        label.text = text
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.custom_form_spinner_item, viewGroup, false)

        val tv = view.findViewById<TextView>(ViewIds.spinner_item_tv)
        tv.text = labels[position]

        val indentationSpacerParam = view.findViewById<View>(ViewIds.indentation_spacer).layoutParams
        var indentationPixels = 0
        // Missing, zero or negative entries leave the width at 0, which also resets a recycled
        // row. For example, indent 2 gives 40 dp, converted to pixels by dpToPx.
        if (indents != null && position < indents.size && indents[position] > 0) {
            val indentDp = indents[position].toFloat() * 20f
            indentationPixels = dpToPx(indentDp, context.resources)
        }
        indentationSpacerParam.width = indentationPixels

        // The params are assigned back so the view requests a new layout with the changed width.
        view.findViewById<View>(ViewIds.indentation_spacer).layoutParams = indentationSpacerParam

        return view
    }
}
