package com.ralmetia.util

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.ralmetia.loans.client.s__54020.R

/**
 * Visibility and small view helpers called as ViewUtils.x(view). A null view is ignored.
 */
object ViewUtils {
    fun show(view: View?) { view?.visibility = View.VISIBLE }
    fun hide(view: View?) { view?.visibility = View.GONE }
    fun visible(view: View?) { view?.visibility = View.VISIBLE }
    fun gone(view: View?) { view?.visibility = View.GONE }
    fun invisible(view: View?) { view?.visibility = View.INVISIBLE }

    /** Flips between VISIBLE and GONE; returns true when the view is now visible. */
    fun toggleVisibility(view: View?): Boolean {
        if (view == null) return false
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        return view.visibility == View.VISIBLE
    }

    /** Cards are tapped as a whole, so they take clicks and focus. */
    fun initialize(view: View) {
        view.isClickable = true
        view.isFocusable = true
    }

    fun setIcon(view: ImageView, resId: Int) = view.setImageResource(resId)

    fun clear(view: ViewGroup?) { view?.removeAllViews() }

    /** Text stays visible but can't be edited or focused. */
    fun makeReadOnly(view: EditText) {
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isCursorVisible = false
        view.keyListener = null
    }

    /** Sizes the view to the status bar's height so content drawn under it gets a backdrop. */
    fun applyStatusBarBackground(view: View?) {
        if (view == null) return
        val res = view.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        if (id > 0) {
            view.layoutParams = view.layoutParams?.apply { height = res.getDimensionPixelSize(id) }
        }
    }

    fun hideKeyboard(view: View?) {
        if (view == null) return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Text, margin, keyboard and styling helpers called as ViewUtils2.x(view, ...).
 */
object ViewUtils2 {
    fun hideKeyboard(view: View?) = ViewUtils.hideKeyboard(view)

    fun showKeyboard(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** The text may hold HTML markup (links, bold). */
    fun setText(view: TextView, text: String?) {
        view.text = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /** Shows text marked up by StringUtils.highlightMatch (the match wrapped in <b>). */
    fun setHighlightedText(view: TextView, html: String?) = setText(view, html)

    fun setStartMargin(view: View, px: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.marginStart = px; view.layoutParams = it }
    }

    fun setEndMargin(view: View, px: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.marginEnd = px; view.layoutParams = it }
    }

    /** Tapped items show the platform's touch feedback. */
    fun applyDefaults(view: View) {
        val value = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        if (value.resourceId != 0) view.foreground = ContextCompat.getDrawable(view.context, value.resourceId)
        view.isClickable = true
    }

    /** Tints the view's background with the app's theme colour. */
    fun applyTheme(view: View) {
        view.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.theme_color))
    }
}
