/*
 * Shows a zoomable image with a four-corner crop quadrilateral that the user drags by its corner
 * handles. Handles are kept in image coordinates. Touches are mapped into them through the inverse
 * of imageMatrix, and drawing maps them back out through imageMatrix, so the selection stays on
 * the same image content while zooming and panning. The dimmed overlay, outline, handle circles
 * and tooltip are painted into an offscreen bitmap the size of the view. That bitmap is created on
 * attach or resize, freed on detach, and copied over the image in onDraw. An optional magnifier
 * follows the finger only while a handle is being dragged.
 */
package com.ralmetia.scanner.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import com.ortiz.touchview.TouchImageView
import com.ralmetia.nav.TooltipDrawer
import com.ralmetia.util.drawPoly
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.util.transformPoint
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.MenuDrawableHelper

class CropImageView(context: Context, attrs: AttributeSet) : TouchImageView(context, attrs) {
    private val cropPath = Path()
    /**
     * Stored in image coordinates and drawn as a closed polygon in array order; index 2 also
     * anchors the tooltip.
     */
    val cropHandles: Array<PointF> = Array(4) { PointF() }
    private val borderPaint = Paint().apply {
        strokeWidth = 3f
        style = Paint.Style.STROKE
        color = MenuDrawableHelper.getColor(context, R.color.scanner_orange)
    }
    private val dimPaint = Paint().apply {
        color = Color.parseColor("#33333300")
        style = Paint.Style.FILL
    }
    /**
     * CLEAR erases the dim layer inside the polygon, which only works because it draws into the
     * offscreen bitmap rather than the view canvas.
     */
    private val clearPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Set on each ACTION_DOWN: the grabbed handle index, or null when the touch started away from
     * every handle.
     */
    private var selectedHandle: Int? = null
    private val tooltip = TooltipDrawer(context, context.getString(R.string.drag_to_adjust)).apply {
        paddingX = 25f
        paddingY = 15f
        offsetX = 1f
        offsetY = 20f
        arrowInset = 20f
        arrowHeight = 10f
        backgroundColor = MenuDrawableHelper.getColor(context, R.color.tooltip_main)
    }
    private var cropCanvas: Canvas? = null
    private var cropBitmap: Bitmap? = null
    /**
     * Becomes true on the first handle drag and is never reset here; it stops the tooltip from
     * being drawn.
     */
    var hasBeenMoved = false
        private set

    var magnifierView: MagnifierView? = null
        set(value) {
            // Hidden on assignment so it only appears once a drag on a handle begins.
            value?.hide()
            field = value
        }

    init {
        minZoom = .25f
    }

    private fun updateMagnifier(event: MotionEvent?) {
        magnifierView?.let { view ->
            event?.let {
                when (it.action) {
                    // Shown only if this touch grabbed a handle; ACTION_MOVE then follows the
                    // finger in view coordinates.
                    MotionEvent.ACTION_DOWN -> if (selectedHandle != null) view.show() else view.hide()
                    MotionEvent.ACTION_MOVE -> view.moveTo(it.x, it.y)
                    MotionEvent.ACTION_UP -> view.hide()
                }
            }
        }
    }

    private fun moveHandle(selected: Int?, point: PointF) {
        selected?.let {
            // Turns the view-space touch into image coordinates; imageMatrix must be invertible or
            // the !! throws.
            val matrix = imageMatrix.invertMatrix()!!
            val p = point.transformPoint(matrix)
            cropHandles[it].x = p.x
            cropHandles[it].y = p.y
        }
    }

    private fun findNearestHandle(p: PointF): Int? {
        val matrix = imageMatrix.invertMatrix()!!
        val point = p.transformPoint(matrix)
        // The 80 threshold is in image units, so on screen it grows with zoom (80 becomes 160 px
        // at scale 2). The first handle in range wins, not the closest one.
        cropHandles.forEachIndexed { index, pointF ->
            if (point.isCloseTo(pointF, 80f)) return index
        }
        return null
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            val p = PointF(it.x, it.y)
            if (it.action == MotionEvent.ACTION_DOWN) selectedHandle = findNearestHandle(p)
            updateMagnifier(event)
            // While a handle is dragged, super is skipped so TouchImageView does not pan or zoom
            // the image.
            if (selectedHandle != null && it.action == MotionEvent.ACTION_MOVE) {
                moveHandle(selectedHandle, p)
                hasBeenMoved = true
                invalidate()
                return false
            }
        }
        super.dispatchTouchEvent(event)
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view may not be laid out yet (size 0); in that case onSizeChanged creates the bitmap
        // later.
        if (cropBitmap == null && width > 0 && height > 0) {
            cropBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                cropCanvas = Canvas(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cropBitmap?.recycle()
        cropBitmap = null
        // With no canvas, onDraw draws only the image and skips the overlay.
        cropCanvas = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        cropCanvas?.let { overlay ->
            val pts = cropHandles.map { it.transformPoint(imageMatrix) }.toTypedArray()
            // The bitmap persists between frames, so the previous overlay must be wiped first.
            overlay.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            overlay.drawPaint(dimPaint)
            overlay.drawPoly(cropPath, clearPaint, true, *pts)
            overlay.drawPoly(cropPath, borderPaint, true, *pts)
            // A radius of 40 is in screen pixels, so handle circles keep the same size at any
            // zoom.
            pts.forEach { overlay.drawCircle(it.x, it.y, 40f, borderPaint) }

            // Show the tooltip at the third handle until a handle has been moved
            if (!hasBeenMoved)
                tooltip.draw(overlay, pts[2].x, pts[2].y)

            cropBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // The old overlay is released before a bitmap matching the new size replaces it.
        cropBitmap?.recycle()
        if (this.width > 0 && this.height > 0) {
            cropBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888).also {
                cropCanvas = Canvas(it)
            }
        }
    }
}
