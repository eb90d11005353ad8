/*
 * Draws a two-character monogram onto a new bitmap filled with a background color resource. When
 * either name is unusable, it draws a centered placeholder drawable instead. The Canvas,
 * TextPaint, bounds Rect and char buffer are reused, and each call to renderInitials overwrites
 * them, so calls must not overlap. Both the text and the placeholder take their foreground from
 * resolveColor, applied to the same background resource.
 */
package com.ralmetia.snui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import color.shade.model.ColorShade
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.ItemIds

/**
 *   Renders two-letter initials, or a placeholder icon, onto a bitmap for avatars.
 */
class InitialsRenderer(private val context: Context) {

    // Canvas and resources:
    private val canvas = Canvas()
    /**
     * Font, color, antialiasing and alignment are set once in init. renderInitials resets the text
     * size and color on every call.
     */
    private val textPaint = TextPaint()
    private val bounds = Rect()

    // These change based on request:
    private val initialChars = CharArray(2)

    init {
        // Initialize Text painter
        textPaint.typeface = ResourcesCompat.getFont(context, ItemIds.secondId)
        textPaint.color = Color.WHITE
        textPaint.isAntiAlias = true
        // With CENTER alignment, the x passed to drawText is the horizontal middle of the text, so
        // passing width / 2 centers the initials.
        textPaint.textAlign = Paint.Align.CENTER
    }

    // Derives an opaque foreground color from the given color resource
    private fun resolveColor(colorRes : Int) : Int {
        val baseColor = ResourcesCompat.getColor(context.resources, colorRes, null)
        val darkerColor = ColorShade(baseColor, 1).shade()
        return (255 shl 24 ) or darkerColor.toInt()
    }

    /**
     * Returns a width by height ARGB_8888 bitmap filled with the background color. A blank name,
     * or a first character that isn't an ASCII letter or digit, takes the placeholder path and
     * returns early.
     */
    fun renderInitials(first: String, last: String, width: Int, height: Int, textSize: Float, bgColorRes: Int): Bitmap {
        textPaint.textSize = textSize

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        val bgnd = ResourcesCompat.getColor(context.resources, bgColorRes, null)
        canvas.drawColor(bgnd)

        if (first.isBlank() || last.isBlank() || !isAlphanumeric(first[0]) || !isAlphanumeric(last[0])) {
            val placeholder = ContextCompat.getDrawable(context, DrawableRes.placeholder)
            placeholder?.setTint(resolveColor(bgColorRes))
            // The placeholder keeps its intrinsic size, centered on the bitmap. For example, a
            // 48x48 icon on a 120x120 bitmap gets bounds 36,36 to 84,84.
            placeholder?.setBounds(width/2 - (placeholder?.intrinsicWidth!!/2),
                height/2 - (placeholder?.intrinsicHeight!!/2),
                width/2 + (placeholder?.intrinsicWidth!!/2),
                height/2 + (placeholder?.intrinsicHeight!!/2))
            placeholder?.draw(canvas)
            return bitmap
        }

        textPaint.color = resolveColor(bgColorRes)

        // Get relevant characters and place on canvas
        val firstChar = first[0]
        val lastChar = last[0]
        if (isAlphanumeric(firstChar) && isAlphanumeric(lastChar)) {
            initialChars[0] = firstChar.uppercaseChar()
            initialChars[1] = lastChar.uppercaseChar()
            textPaint.getTextBounds(initialChars, 0, initialChars.size, bounds)
            // The baseline sits half the text bounds' height below the center. For height 100 and
            // glyph bounds 30 tall, y = 50 + 15 = 65. Both halves use integer division.
            canvas.drawText(initialChars, 0, initialChars.size, (width / 2).toFloat() + 0, (height / 2).toFloat() + 0 + ((bounds.bottom - bounds.top) / 2), textPaint)
        }
        return bitmap
    }

    private fun isAlphanumeric(c: Char) : Boolean {
        // Only ASCII ranges count, so accented letters or other scripts fail and lead to the
        // placeholder.
        return (c in 'A'..'Z') || (c in 'a'..'z') || (c in '0'..'9')
    }
}
