/*
 * Helpers for finding the shown fragment, inflating layouts, reading fragment arguments with
 * defaults, filling text views, and showing toasts and snackbars. Every toast helper goes through
 * postToHandler, which queues work on the GlobalApplication handler. When the application context
 * is not that class, no toast is shown. UiUtils repeats the same helpers as calls that take the
 * context or view first.
 */
package com.ralmetia.util

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.s__54020.R

/**
 * Returns null when there is no primary navigation fragment. first() needs at least one child
 * fragment to be present.
 */
fun FragmentManager.currentFragment(): Fragment? {
    return this.primaryNavigationFragment?.childFragmentManager?.fragments?.first()
}

/**
 * With generateId, the inflated view gets a fresh id. When attachToRoot is true and a root is
 * given, inflate returns the root, so the root receives that id.
 */
fun Context.inflateLayout(layout: Int, root: ViewGroup? = null, attachToRoot: Boolean = false, generateId: Boolean = false): View {
    val layout = LayoutInflater.from(this).inflate(layout, root, attachToRoot)
    if (generateId) {
        layout.id = View.generateViewId()
    }
    return layout
}

/**
 * Luminance runs from 0 to 1, so a black accent counts as dark and a white one does not.
 */
fun Context.isDarkThemed(): Boolean {
    val sn_color_accent = ResourcesCompat.getColor(resources, R.color.sn_color_accent, null)

    return  ColorUtils.calculateLuminance(sn_color_accent) < 0.5
}

/**
 * Work is run after delay milliseconds, or dropped without running when the application context is
 * not a GlobalApplication.
 */
fun Context.postToHandler(delay: Long = 0, codeToRun: () -> Unit) {
    if(applicationContext !is GlobalApplication) return
    val app = applicationContext as GlobalApplication
    app.handler.postDelayed(Runnable { codeToRun() }, delay)
}

/**
 * The default covers both a null Bundle and a missing key.
 */
fun getBooleanArg(arg: Bundle?, key: String, default: Boolean): Boolean {
    return arg?.getBoolean(key, default) ?: default
}

fun getIntArg(arg: Bundle?, key: String, default: Int): Int {
    return arg?.getInt(key, default) ?: default
}

fun getStringArg(arg: Bundle?, key: String): String {
    return arg?.getString(key, "") ?: ""
}

fun TextView.setAdditionalBorrowers(count: Int) {
    text = resources.getString(R.string.loan_bottom_sheet_additional_borrowers, count)
}

/**
 * Null or whitespace-only names show the default_name resource.
 */
fun TextView.setTextForName(name: String?) {
    if (name == null || name.isBlank()) {
        setText(R.string.default_name)
    } else {
        text = name
    }
}

/** The two helpers above called with the view first: setTextForName(view, name). */
@JvmName("setAdditionalBorrowersOf")
fun setAdditionalBorrowers(view: TextView, count: Int) = view.setAdditionalBorrowers(count)
@JvmName("setTextForNameOf")
fun setTextForName(view: TextView, name: String?) = view.setTextForName(name)

/**
 * Snackbar takes a duration in milliseconds in place of its LENGTH constants, so this stays for
 * 3000 ms.
 */
fun Context.snackBarLong(view: View, text: String) {
    val snackbar = Snackbar
        .make(view, text, 3000)
    snackbar.show()
}

/**
 * The toast is queued on the application handler instead of being shown during this call.
 */
fun Context.toastLong(resId: Int) {
    postToHandler {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
    }
}

fun Context.toastLong(text: String) {
    postToHandler {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }
}

fun Context.toastShort(resId: Int) {
    postToHandler {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }
}

fun Context.toastShort(text: String) {
    postToHandler {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}

/** The helpers above as UiUtils.x(context, ...) calls. */
object UiUtils {
    /**
     * The !! turns a null from currentFragment into a NullPointerException.
     */
    fun getCurrentFragment(manager: FragmentManager): Fragment = manager.currentFragment()!!
    fun inflateLayout(context: Context, layout: Int, root: ViewGroup? = null, attachToRoot: Boolean = false, generateId: Boolean = false) =
        context.inflateLayout(layout, root, attachToRoot, generateId)
    fun postToHandler(context: Context, delay: Long = 0, codeToRun: () -> Unit) = context.postToHandler(delay, codeToRun)
    fun getBooleanArg(arg: Bundle?, key: String, default: Boolean) = com.ralmetia.util.getBooleanArg(arg, key, default)
    fun getIntArg(arg: Bundle?, key: String, default: Int) = com.ralmetia.util.getIntArg(arg, key, default)
    fun getStringArg(arg: Bundle?, key: String) = com.ralmetia.util.getStringArg(arg, key)
    fun setAdditionalBorrowers(view: TextView, count: Int) = view.setAdditionalBorrowers(count)
    fun setTextForName(view: TextView, name: String?) = view.setTextForName(name)
    fun toastLongText(context: Context, text: String) = context.toastLong(text)
    fun toastShortText(context: Context, text: String) = context.toastShort(text)
    fun toastLongResId(context: Context, resId: Int) = context.toastLong(resId)
    fun toastShortResId(context: Context, resId: Int) = context.toastShort(resId)
    fun showMessage(context: Context, text: String) = context.toastLong(text)
}
