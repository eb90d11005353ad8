/*
 * One Canvas, TextPaint and Rect are kept and reused by every call. Each renderInitials call
 * points the canvas at a new bitmap and returns it. It sets the text size and color again before
 * drawing, because the paint keeps values from earlier calls.
 */
package com.ralmetia.snui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.ItemIds

/**
 * Renders an avatar's initials (first, middle when given, last) in the text color onto a bitmap
 * filled with the background color. Names with no usable initial get the placeholder icon instead.
 */
class AvatarRenderer(private val context: Context) {

    private val canvas = Canvas()
    private val textPaint = TextPaint()
    private val bounds = Rect()

    init {
        textPaint.typeface = ResourcesCompat.getFont(context, ItemIds.secondId)
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
    }

    fun renderInitials(first: String, middle: String, last: String, width: Int, height: Int,
                       textSize: Float, bgColorRes: Int, textColorRes: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        canvas.drawColor(ResourcesCompat.getColor(context.resources, bgColorRes, null))
        val textColor = ResourcesCompat.getColor(context.resources, textColorRes, null)

        // Only the first non-blank character of each name counts, and only if it is a letter or
        // digit. For example, " ann", "" and "o'neil" give "AO", while "(x" adds nothing.
        val initials = listOf(first, middle, last)
            .mapNotNull { name -> name.trim().firstOrNull()?.takeIf { it.isLetterOrDigit() } }
            .joinToString("") { it.uppercaseChar().toString() }

        if (initials.isEmpty()) {
            // If the drawable cannot be loaded, the bitmap is returned with only its background
            // color.
            ContextCompat.getDrawable(context, DrawableRes.placeholder)?.let { placeholder ->
                placeholder.setTint(textColor)
                val w = placeholder.intrinsicWidth
                val h = placeholder.intrinsicHeight
                // The icon keeps its intrinsic size and is centred in the bitmap, not scaled to
                // fit.
                placeholder.setBounds(width / 2 - w / 2, height / 2 - h / 2, width / 2 + w / 2, height / 2 + h / 2)
                placeholder.draw(canvas)
            }
            return bitmap
        }

        textPaint.textSize = textSize
        textPaint.color = textColor
        textPaint.getTextBounds(initials, 0, initials.length, bounds)
        // drawText's y is the text baseline, so adding half the text height centres the glyphs
        // vertically. For example, with height 100 and text height 30, the baseline is 65.
        canvas.drawText(initials, width / 2f, height / 2f + bounds.height() / 2f, textPaint)
        return bitmap
    }
}
