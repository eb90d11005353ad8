/*
 * Draws a bold one-line tooltip as a filled box with an arrow whose tip sits at the given point.
 * Text size is fixed at construction to fill about 120 dp, and the text bounds measured then size
 * the box on every draw. The set methods take dp and store pixels.
 */
package com.ralmetia.nav

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import com.ralmetia.util.dpToPixels
import com.ralmetia.util.drawPoly

class TooltipDrawer(private val context: Context, private val tooltip: String) {

    var backgroundColor = Color.BLACK
        /**
         * The renamed JVM setter avoids a signature clash with setBackgroundColor; likewise below,
         * so a Kotlin property assignment stores raw pixels while the set methods convert dp.
         */
        @JvmName("assignBackgroundColor") set
    private var textColor = Color.WHITE

    var offsetX = 0F
        @JvmName("assignOffsetX") set
    var offsetY = 0F
        @JvmName("assignOffsetY") set
    var paddingX = 0F
        @JvmName("assignPaddingX") set
    var paddingY = 0F
        @JvmName("assignPaddingY") set
    var arrowInset = 0F
        @JvmName("assignArrowInset") set
    var arrowHeight = 0F
        @JvmName("assignArrowHeight") set

    private val paint = Paint()
    private val path = Path()

    private val textBounds = Rect()
    private val points = Array(5) { PointF(0F, 0F) }

    init {
        paint.textSize = fitTextSize(tooltip, dpToPixels(120F, context.resources)).toFloat()
        paint.color = Color.WHITE
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.letterSpacing = 0.07F
        paint.getTextBounds(tooltip, 0, tooltip.length, textBounds)

    }

    /**
     * Raises the size one step at a time from 1 and returns the first size whose measured width
     * reaches the target. For example, at 118 px for size 13 and 127 px for size 14 with a 120 px
     * target, it returns 14.
     */
    private fun fitTextSize(s: String, width: Float): Int {
        var count = 0
        do {
            count++
            paint.textSize = count.toFloat()
        } while (paint.measureText(s) < width)

        return count
    }

    fun draw(canvas: Canvas, x: Float, y: Float) {
        val textHeight: Int = textBounds.height()
        val textWidth: Int = textBounds.width()

        val recHeight = paddingY + textHeight + paddingY
        val recWidth = paddingX + textWidth + paddingX

        // The outline starts at the arrow tip and rises by the box height plus the arrow height to
        // the top-right corner. It then runs left to the top-left corner and down to the
        // bottom-left corner, which sits arrowHeight above the tip.
        points[0].x = x + offsetX
        points[0].y = y - offsetY
        points[1].x = points[0].x
        points[1].y = points[0].y - recHeight - arrowHeight
        points[2].x = points[1].x - recWidth
        points[2].y = points[1].y
        points[3].x = points[2].x
        points[3].y = points[2].y + recHeight
        // This point is arrowInset short of the right edge, so its segment to the tip forms the
        // arrow's slanted side.
        points[4].x = points[3].x + recWidth - arrowInset
        points[4].y = points[3].y

        paint.color = backgroundColor
        canvas.drawPoly(path, paint, true, *points)
        paint.color = textColor
        // The baseline sits paddingY above the box bottom.
        canvas.drawText(tooltip, points[3].x + paddingX, points[3].y - paddingY, paint)
    }

    fun setBackgroundColor(color: Int) {
        this.backgroundColor = color
    }

    fun setOffsetX(offsetX: Float) {
        this.offsetX = dpToPixels(offsetX, context.resources)
    }

    fun setOffsetY(offsetY: Float) {
        this.offsetY = dpToPixels(offsetY, context.resources)
    }

    fun setPaddingX(paddingX: Float) {
        this.paddingX = dpToPixels(paddingX, context.resources)
    }

    fun setPaddingY(paddingY: Float) {
        this.paddingY = dpToPixels(paddingY, context.resources)
    }

    fun setArrowInset(arrowInset: Float) {
        this.arrowInset = dpToPixels(arrowInset, context.resources)
    }

    fun setArrowHeight(arrowHeight: Float) {
        this.arrowHeight = dpToPixels(arrowHeight, context.resources)
    }

}
