/*
 * Draws polygons from points, maps points through a Matrix and defers drawable loading until first
 * read; every lazyDrawable loads through compatDrawable inside lazyWrapper.
 */
package com.ralmetia.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * Fewer than two points draws nothing; the Path is reset first, so whatever the caller left in it
 * is discarded and one Path can be reused across draws.
 */
fun Canvas.drawPoly(path: Path, paint: Paint, closePath: Boolean = true, vararg points: PointF) {
    if (points.size < 2) return
    path.reset()
    path.moveTo(points.first().x, points.first().y)
    points.forEach { point -> path.lineTo(point.x, point.y) }
    if (closePath) path.close()

    drawPath(path, paint)
}

/**
 * The receiver is left unchanged; its coordinates are copied into a two-element array that is
 * mapped in place.
 */
fun PointF.transformPoint(transform: Matrix): PointF {
    val dst = floatArrayOf(this.x, this.y)
    transform.mapPoints(dst, dst)
    return PointF(dst[0], dst[1])
}

fun Drawable.setColorFilter(color: Int, mode: BlendModeCompat) {
    setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, mode))
}

fun Context.lazyDrawable(resId: Int): Lazy<Drawable?> =
                lazyWrapper { compatDrawable(resId) }

/**
 * requireContext runs on first access, not here, so the value must first be read while the
 * fragment is attached.
 */
fun Fragment.lazyDrawable(resId: Int): Lazy<Drawable?> =
                lazyWrapper { requireContext().compatDrawable(resId) }

fun RecyclerView.ViewHolder.lazyDrawable(resId: Int): Lazy<Drawable?> =
                lazyWrapper { itemView.context.compatDrawable(resId) }

/** As Context.lazyDrawable, for a drawable the caller knows resolves (it throws on first access otherwise). */
@JvmName("lazyDrawableOf")
fun lazyDrawable(context: Context, resId: Int): Lazy<Drawable> = lazyWrapper { context.compatDrawable(resId)!! }

private fun Context.compatDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(this, resId)
