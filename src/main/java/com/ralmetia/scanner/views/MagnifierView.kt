/*
 * Draws an enlarged copy of the area around a touch point in another view and places itself beside
 * that point. moveTo stores the point and sets this view's bounds directly from an anchor at a
 * preferred side, shifted to stay inside the parent. Each draw renders the whole magnified view
 * into a source bitmap. It then fills a square magnifier bitmap with a circle or rectangle mask,
 * copies the scaled source region into that mask with SRC_IN, adds a border and paints the result.
 * The bitmaps are rebuilt when the magnifier size or the source view changes.
 */
package com.ralmetia.scanner.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.View
import kotlin.math.absoluteValue
import kotlin.math.min

/**
 * A view that shows a magnified part of another view.
 *
 * Place this view on top of you main view.
 * Set [MagnifierView.magnifyView] to the view that will be magnified.
 *
 * Make it VISIBLE to start getting magnified feed.
 *
 * Every time the view moves, call [MagnifierView.moveTo] with the finger touch `x` and `y`
 *
 * When the view doesn't need to be magnified, make it GONE or invisible.
 */
class MagnifierView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    /**
     * Gap between the magnifier's edge and the touch point.
     */
    var offset = 150f
    /**
     * Zoom factor: the source region copied is this view's size divided by it.
     */
    var magnifierRatio = 1.5
    var magnifierSize = 300f
        set(value) {
            field = value
            // Only the square bitmap is rebuilt here; the view's bounds change on the next moveTo.
            updateMagnifierBitmap(value.toInt())
        }
    var magnifierPreferredHorizontalSide = HorizontalSide.Middle
    var magnifierPreferredVerticalSide = VerticalSide.Top
    var keepMagnifierOnParent = true

    /**
     * The view to be magnified.
     */
    var magnifyView: View? = null
        set(value) {
            field = value
            // Sized to the view's current size; draw retries if that was zero and no bitmap exists
            // yet.
            updateSourceBitmap()
        }

    /**
     * Touch position to magnify.
     */
    var magnifyPosition = PointF()

    private var sourceBitmap: Bitmap? = null
    private var sourceCanvas: Canvas? = null
    private var magnifierBitmap: Bitmap? = null
    private var magnifierCanvas: Canvas? = null
    private val maskPaint = Paint().apply {
        isAntiAlias = true
        // SRC_IN keeps source pixels only where the mask was painted, leaving the rest
        // transparent.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private val maskFillPaint = Paint().apply {
        color = Color.WHITE
    }
    private val borderPaint = Paint().apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        strokeWidth = 8f
    }
    var circle = true

    private fun calcAnchorPoint(h: Int, v: Int): Point {
        // Diagonal placements are scaled by 1/sqrt(2)
        val diagonal = if (h.absoluteValue == 1 && v.absoluteValue == 1) 0.707106 else 1.0
        return Point(
            (magnifyPosition.x + (magnifierSize / 2.0 + offset) * h * diagonal).toInt(),
            (magnifyPosition.y + (magnifierSize / 2.0 + offset) * v * diagonal).toInt()
        )
    }

    // Shift that keeps the magnifier inside the parent's bounds
    private fun calcOffsetInParent(): Point {
        // The parent must be a View, or the cast throws.
        val parentSize = Size((parent as View).width, (parent as View).height)
        val s = magnifierSize / 2

        val point = calcAnchorPoint(
            magnifierPreferredHorizontalSide.offset,
            magnifierPreferredVerticalSide.offset
        )
        // Example: parent width 1080, anchor x 1000, s 150 gives dx1 = 0 and dx2 = min(0, 1080 -
        // 1150) = -70, shifting the view 70 px left.
        val dx1 = -min(0f, (point.x - s))
        val dx2 = min(0f, (parentSize.width - (point.x + s)))
        val dy1 = -min(0f, (point.y - s))
        val dy2 = min(0f, (parentSize.height - (point.y + s)))
        return Point((dx1 + dx2).toInt(), (dy1 + dy2).toInt())
    }

    private fun recycleAndCreateBitmap(bmp: Bitmap?, width: Int, height: Int): Bitmap? {
        return if (width > 0 && height > 0) {
            // The old bitmap is recycled only when a replacement will actually be created.
            if (bmp != null && !bmp.isRecycled) bmp.recycle()
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } else null
    }

    private fun updateSourceBitmap() {
        magnifyView?.let {
            // A null result (zero size) keeps the previous bitmap instead of losing it.
            sourceBitmap = recycleAndCreateBitmap(sourceBitmap, it.width, it.height) ?: sourceBitmap
        }
    }

    private fun updateMagnifierBitmap(size: Int) {
        magnifierBitmap = recycleAndCreateBitmap(magnifierBitmap, size, size) ?: magnifierBitmap
        magnifierCanvas = magnifierBitmap?.let { b -> Canvas(b) }
    }

    fun moveTo(x: Float, y: Float) {
        magnifyPosition = PointF(x, y)
        val offsetInParent = if (keepMagnifierOnParent) calcOffsetInParent() else Point(0, 0)
        val anchorPoint = calcAnchorPoint(
            magnifierPreferredHorizontalSide.offset,
            magnifierPreferredVerticalSide.offset
        )
        // Setting bounds directly moves the view without a layout pass; with size 300 and anchor
        // (500,200), bounds are 350..650 by 50..350 before the shift.
        left = (anchorPoint.x - magnifierSize / 2.0).toInt() + offsetInParent.x
        top = (anchorPoint.y - magnifierSize / 2.0).toInt() + offsetInParent.y
        right = (anchorPoint.x + magnifierSize / 2.0).toInt() + offsetInParent.x
        bottom = (anchorPoint.y + magnifierSize / 2.0).toInt() + offsetInParent.y
    }

    /**
     * The magnifierSize initializer does not run its setter, so the bitmap is built here; this
     * block must follow the bitmap fields, or their null initializers would overwrite it.
     */
    init {
        updateMagnifierBitmap(magnifierSize.toInt())
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)

        val magnifyView = magnifyView ?: return

        // Covers a magnifyView that had no size when it was assigned.
        if (sourceBitmap == null) updateSourceBitmap()

        sourceBitmap?.let { sourceBitmap ->

            sourceCanvas = Canvas(sourceBitmap)
            sourceCanvas?.apply {
                // White first, so transparent parts of the source view appear white when
                // magnified.
                drawColor(Color.WHITE)
                magnifyView.draw(this)
            }

            if (canvas == null) return
            val magnifierCanvas = magnifierCanvas ?: return
            val magnifierBitmap = magnifierBitmap ?: return
            // Clears last frame's pixels so the new mask starts from nothing.
            magnifierCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            if (circle)
                magnifierCanvas.drawCircle(
                    width / 2f,
                    height / 2f,
                    width / 2f,
                    maskFillPaint
                )
            else
                magnifierCanvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskFillPaint)

            // With width 300 and ratio 1.5, sw is 100, so a 200 px square around the touch is
            // stretched to 300 px.
            val sw = (width / magnifierRatio / 2).toInt()
            val sh = (height / magnifierRatio / 2).toInt()

            magnifierCanvas.drawBitmap(
                sourceBitmap,
                Rect(
                    magnifyPosition.x.toInt() - sw,
                    magnifyPosition.y.toInt() - sh,
                    magnifyPosition.x.toInt() + sw,
                    magnifyPosition.y.toInt() + sh
                ),
                Rect(0, 0, width, height),
                maskPaint
            )

            if (circle)
                // Subtracting 4, half the 8 px stroke, keeps the circular border inside the
                // bitmap.
                magnifierCanvas.drawCircle(
                    width / 2f,
                    height / 2f,
                    width / 2f - 4,
                    borderPaint
                )
            else
                magnifierCanvas.drawRect(
                    2f, 2f, width.toFloat() - 2, height.toFloat() - 2,
                    borderPaint
                )

            canvas.drawBitmap(magnifierBitmap, 0f, 0f, null)
        }
    }


    /**
     * The offsets multiply the anchor distance; 0 centres the magnifier on the touch along that
     * axis.
     */
    enum class HorizontalSide(val offset: Int) {
        Left(-1), Middle(0), Right(1)
    }

    enum class VerticalSide(val offset: Int) {
        Top(-1), Middle(0), Bottom(1)
    }
}
