/*
 * Extension helpers for Android views that set visibility, padding, margins, simple animations,
 * card and text styling and image loading. Several pass the work to ViewUtils, ViewUtils2 or
 * RefreshUtils, and several are other names for a helper in this file. The fade and scale helpers
 * all use the view's one ViewPropertyAnimator, so a later call on the same view takes over the
 * properties an earlier call was animating. The margin helpers work only on views that already
 * have MarginLayoutParams, and they assign the params back so the parent lays the view out again.
 */
package com.ralmetia.common.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.ViewUtils2
import com.ralmetia.util.dpToPx
import com.squareup.picasso.Picasso

/**
 * GONE takes the view out of the layout, while invisible() keeps its space.
 */
fun View.show() { visibility = View.VISIBLE }
fun View.hide() { visibility = View.GONE }
/** The same called as show(view)/hide(view); a null view is ignored. */
@JvmName("showView")
fun show(view: View?) = ViewUtils.show(view)
@JvmName("hideView")
fun hide(view: View?) = ViewUtils.hide(view)
fun View.visible() { visibility = View.VISIBLE }
fun View.gone() { visibility = View.GONE }
fun View.invisible() { visibility = View.INVISIBLE }
fun View.setVisible(visible: Boolean) { visibility = if (visible) View.VISIBLE else View.GONE }
/** Flips between VISIBLE and GONE; returns true when the view is now visible. */
fun View.toggleVisible(): Boolean = ViewUtils.toggleVisibility(this)
/** Keeps its place in the layout but draws nothing. */
fun View.transparent() { alpha = 0f }

fun View.showKeyboard() = ViewUtils2.showKeyboard(this)
fun View.hideKeyboard() = ViewUtils.hideKeyboard(this)

/**
 * Alpha is set to 0 before the view becomes visible, so the view never shows at full opacity
 * before it fades in, over 200 ms by default.
 */
fun View.fadeIn(duration: Long = 200) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).withEndAction(null)
}

fun View.fadeOut(duration: Long = 200) {
    // Visibility changes to GONE only in the end action, so the view keeps its space until the
    // fade has finished.
    animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.GONE }
}

/** As fadeOut, then runs endAction once the view is gone. */
fun View.fadeOut(duration: Long = 200, endAction: () -> Unit) {
    animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.GONE; endAction() }
}

/**
 * These are the fades under other names; they animate no size.
 */
fun View.expand() = fadeIn()
fun View.collapse() = fadeOut()

/** Briefly grows the view and springs back, to draw the eye to it. */
fun View.scaleEffect() {
    // Each half takes 150 ms, so the view reaches 105% and is back at 100% about 300 ms after the
    // call; the shrink starts from the end action, so it runs after the growth.
    animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(150)
    }
}

/**
 * Each of these keeps the other three paddings and uses start and end, so in a right-to-left
 * layout start is the right edge.
 */
fun View.setStartPadding(px: Int) = setPaddingRelative(px, paddingTop, paddingEnd, paddingBottom)
fun View.setEndPadding(px: Int) = setPaddingRelative(paddingStart, paddingTop, px, paddingBottom)
fun View.setTopPadding(px: Int) = setPaddingRelative(paddingStart, px, paddingEnd, paddingBottom)
fun View.setBottomPadding(px: Int) = setPaddingRelative(paddingStart, paddingTop, paddingEnd, px)
fun View.setVerticalPadding(px: Int) = setPaddingRelative(paddingStart, px, paddingEnd, px)
/**
 * Pads all four sides with the same value, e.g. 8 px on each side; all of these take pixels, not
 * dp.
 */
fun View.setPadding(px: Int) = setPadding(px, px, px, px)

/**
 * Views whose params are null or not MarginLayoutParams are left as they are.
 */
private fun View.margins(op: ViewGroup.MarginLayoutParams.() -> Unit) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.op(); layoutParams = it }
}
fun View.setMarginStart(px: Int) = margins { marginStart = px }
fun View.setMarginEnd(px: Int) = margins { marginEnd = px }
fun View.setMarginTop(px: Int) = margins { topMargin = px }
fun View.setMarginBottom(px: Int) = margins { bottomMargin = px }
fun View.setHorizontalMargin(px: Int) = margins { marginStart = px; marginEnd = px }
/**
 * Start and end are set as well, because once set they take precedence over the left and right
 * values that setMargins writes.
 */
fun View.setMargin(px: Int) = margins { setMargins(px, px, px, px); marginStart = px; marginEnd = px }
/** Shifts the view up and left by px, e.g. to let an icon overlap its parent's corner. */
fun View.setOffset(px: Int) = margins { topMargin = -px; marginStart = -px }
/**
 * A view with no params yet gets width MATCH_PARENT and height WRAP_CONTENT; otherwise only the
 * width changes.
 */
fun View.fillWidth() {
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        .apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
}

/** Click handling for views that aren't clickable by default; returns the view for chaining. */
fun <T : View> T.enableClick(): T = apply { isEnabled = true; isClickable = true; isFocusable = true }
fun View.makeClickable() { enableClick() }

/**
 * All three make the same RefreshUtils.setup call.
 */
fun SwipeRefreshLayout.applyStyle() = RefreshUtils.setup(this)
fun SwipeRefreshLayout.applyDefaultStyle() = applyStyle()
fun SwipeRefreshLayout.applyAppColorSchemeToRefresh() = applyStyle()

/**
 * Only a CardView gets the 8 dp radius and the 2 dp elevation, which dpToPx turns into pixels;
 * every view then gets ViewUtils2.applyDefaults.
 */
fun View.applyCardStyle() {
    (this as? CardView)?.apply { radius = dpToPx(8f, resources).toFloat(); cardElevation = dpToPx(2f, resources).toFloat(); useCompatPadding = true }
    ViewUtils2.applyDefaults(this)
}
fun CardView.setupCard() = applyCardStyle()
fun View.applyButtonBackground() = ViewUtils2.applyTheme(this)

fun TextView.setFormattedText(html: String?) = ViewUtils2.setText(this, html)
fun TextView.setMessageText(text: String?) = ViewUtils2.setText(this, text)
fun TextView.styleListItem() {
    // Start and end get 16 dp, and top and bottom get half of it in whole pixels, e.g. 42 px gives
    // 21 px.
    val pad = dpToPx(16f, resources)
    setPaddingRelative(pad, pad / 2, pad, pad / 2)
    setTextColor(ContextCompat.getColor(context, R.color.theme_color))
}
/** A count bubble: shown over the accent colour. */
fun TextView.showBadge() {
    visibility = View.VISIBLE
    // The tint paints the background in the accent colour, and white text stands out against it.
    backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.sn_color_accent))
    setTextColor(Color.WHITE)
}

/** 0 clears the icon. */
fun ImageView.setIconResource(resId: Int) = if (resId == 0) setImageDrawable(null) else setImageResource(resId)
fun ImageView.loadImage(url: String?) {
    // A null or blank url clears the image and is never passed to Picasso.
    if (url.isNullOrBlank()) setImageDrawable(null) else Picasso.with(context).load(url).into(this)
}
fun ImageView.loadImage(resId: Int) = setImageResource(resId)

/**
 * Stops the current load, shows an empty page and clears the back history.
 */
fun WebView.clearWebView() {
    stopLoading()
    loadUrl("about:blank")
    clearHistory()
}

