package com.ralmetia.underwriting.views

import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.util.StringUtils

/**
 * Base for the underwriting list rows; subclasses fill bindData and get dp, sp and string helpers
 * scoped to the item's own resources.
 */
abstract class BaseItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * This method will bind the the specific underlying data of DUItem or DUMessage
     * into the views; Depending on the type of data, we set the respective fields.
     * This will also be responsible to set the default padding and margins for the item views
     */
    abstract fun bindData(data: Any)

    /**
     * Replaces any layout params from inflation so every row spans the list width and sizes to its
     * content; call before padding is set.
     */
    open fun applyLayoutParams() {
        val layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        itemView.layoutParams = layoutParams
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun Float.dpToPx(): Int {
        return com.ralmetia.util.dpToPx(
            dp = this,
            resources = itemView.context.resources
        )
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun Float.spToPx(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this,
            itemView.context.resources.displayMetrics
        )
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun resolveString(string: String): String {
        return StringUtils.resolveViewResourceString(string, itemView)
    }

    /** The text a "res:" key stands for, or the string itself. */
    protected val String.resolveString: String
        get() = resolveString(this)

    /** Clears what a previous binding left on the recycled row: click handling and compound drawables. */
    protected open fun resetState() {
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        (itemView as? android.widget.TextView)?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

}
