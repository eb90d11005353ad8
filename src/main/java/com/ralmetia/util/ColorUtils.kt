/*
 * Resolves color resource ids to color ints through ResourcesCompat with no theme, and gives
 * Activity, Context, View, RecyclerView.ViewHolder and SNBaseFragment a lazyColor extension that
 * passes the same lookup to ObjectUtils.lazyWrapper. Each extension reads the resources of its
 * receiver, except the ViewHolder one, which reads them from itemView.
 */
package com.ralmetia.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.core.controllers.SNBaseFragment

/**
 * With a null theme, theme attributes in the color are not resolved. An unknown id throws
 * Resources.NotFoundException.
 */
private fun getColorCompat(resources: Resources, @ColorRes colorResourceId: Int): Int {
    return ResourcesCompat.getColor(resources, colorResourceId, null)
}

fun resolveColor(resources: Resources, @ColorRes colorResourceId: Int): Int {
    return getColorCompat(resources, colorResourceId)
}

fun Activity.lazyColor(@ColorRes colorResourceId: Int) : Lazy<Int> = ObjectUtils.lazyWrapper {
    resolveColor(resources, colorResourceId)
}

fun Context.lazyColor(@ColorRes colorResourceId: Int) : Lazy<Int> = ObjectUtils.lazyWrapper {
    resolveColor(resources, colorResourceId)
}

fun View.lazyColor(@ColorRes colorResourceId: Int) : Lazy<Int> = ObjectUtils.lazyWrapper {
    resolveColor(resources, colorResourceId)
}

fun RecyclerView.ViewHolder.lazyColor(@ColorRes colorResourceId: Int) : Lazy<Int> = ObjectUtils.lazyWrapper {
    resolveColor(itemView.resources, colorResourceId)
}

fun SNBaseFragment.lazyColor(@ColorRes colorResourceId: Int) : Lazy<Int> = ObjectUtils.lazyWrapper {
    resolveColor(resources, colorResourceId)
}
