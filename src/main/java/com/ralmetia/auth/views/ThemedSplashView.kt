/*
 * Draws one filled shape, in the theme color by default, along an edge or in a corner of the view.
 * On each draw, onDraw rebuilds the shared path from the current size, shape, orientation and
 * scale factors. Changes to shapeScaleX and shapeScaleY, such as those ShapeScaleAnimation makes,
 * therefore show on the next draw. A wedge is a full-width band at the top or bottom, and a corner
 * is a right triangle in the chosen corner. View alpha is applied to the paint.
 */
package com.ralmetia.auth.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.MenuDrawableHelper

class ThemedSplashView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    /**
     * Both scales start at 0, so the shape has no area until they are set.
     */
    var shapeScaleX = 0f
    var shapeScaleY = 0f
    /**
     * Reused across draws; each builder resets it before adding points.
     */
    private val path = Path()
    internal var orientation = ORIENTATION_TOP_RIGHT
    internal var shape = SHAPE_WEDGE

    //============= Adjustable Properties ==============
    // Orientation should take on any of these values: {ORIENTATION_TOP_LEFT, ORIENTATION_TOP_RIGHT, ORIENTATION_BOTTOM_RIGHT, ORIENTATION_BOTTOM_LEFT}
    // Shape should take on any of these: {SHAPE_WEDGE, SHAPE_CORNER}
    // ShapeScaleX describes how much of the width the shape should take up
    // ShapeScaleY describes how much of the height the shape should take up
    //
    // SHAPE_WEDGE does not use ShapeScaleX
    //
    // Colors take on the value of the theme color (theme_color). Use setColor to select a different color
    private val paint = Paint()

    private fun buildWedgePath() {
        val h = height.toFloat()
        val w = width.toFloat()

        // For example, a height of 1000 with shapeScaleY 0.3 gives a 300-pixel band.
        val pathHeight = h * shapeScaleY

        path.reset()

        when (orientation) {
            // Left and right draw the same band, since the wedge spans the full width.
            ORIENTATION_TOP_LEFT, ORIENTATION_TOP_RIGHT -> {
                path.moveTo(0.0f, 0.0f)
                path.lineTo(0.0f, pathHeight)
                path.lineTo(w, pathHeight)
                path.lineTo(w, 0.0f)
            }
            ORIENTATION_BOTTOM_RIGHT, ORIENTATION_BOTTOM_LEFT -> {
                path.moveTo(0.0f, h)
                path.lineTo(0.0f, h - pathHeight)
                path.lineTo(w, h - pathHeight)
                path.lineTo(w, h)
            }
        }
    }

    private fun buildCornerPath() {
        val h = height.toFloat()
        val w = width.toFloat()

        // For example, a width of 400 with shapeScaleX 0.5 gives a 200-pixel leg along the
        // horizontal edge.
        val pathWidth = w * shapeScaleX
        val pathHeight = h * shapeScaleY

        path.reset()

        when (orientation) {
            ORIENTATION_TOP_LEFT -> {
                // The three points form a triangle with its right angle in the corner, and the
                // fill closes the path.
                path.moveTo(0.0f, 0.0f)
                path.lineTo(0.0f, pathHeight)
                path.lineTo(pathWidth, 0.0f)
            }
            ORIENTATION_TOP_RIGHT -> {
                path.moveTo(w - pathWidth, 0.0f)
                path.lineTo(w, pathHeight)
                path.lineTo(w, 0.0f)
            }
            ORIENTATION_BOTTOM_RIGHT -> {
                path.moveTo(w - pathWidth, h)
                path.lineTo(w, h - pathHeight)
                path.lineTo(w, h)
            }
            ORIENTATION_BOTTOM_LEFT -> {
                path.moveTo(0.0f, h)
                path.lineTo(0.0f, h - pathHeight)
                path.lineTo(pathWidth, h)
            }
        }
    }

    fun setColor(colorRes: Int, context: Context) {
        paint.color = MenuDrawableHelper.getColor(context, colorRes)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Any other shape value skips both builders, so the last built path is drawn again.
        when (shape) {
            SHAPE_CORNER -> buildCornerPath()
            SHAPE_WEDGE -> buildWedgePath()
        }
        canvas.drawPath(path, paint)
    }

    /**
     * Returning true tells the view system that alpha was handled here, so the paint alpha alone
     * fades the shape.
     */
    override fun onSetAlpha(alpha: Int): Boolean {
        paint.alpha = alpha
        return true
    }

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 40f
        paint.color = MenuDrawableHelper.getColor(context, R.color.theme_color)
    }

    companion object {
        const val ORIENTATION_TOP_LEFT = 1
        const val ORIENTATION_TOP_RIGHT = 2
        const val ORIENTATION_BOTTOM_RIGHT = 3
        const val ORIENTATION_BOTTOM_LEFT = 4
        const val SHAPE_CORNER = 100
        const val SHAPE_WEDGE = 101
    }
}
