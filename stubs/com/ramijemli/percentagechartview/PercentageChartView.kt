/*
 * Stand-in for com.ramijemli.percentagechartview.PercentageChartView (not served here): a ring
 * chart with the percentage in its centre, animated between values.
 */
package com.ramijemli.percentagechartview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

class PercentageChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /** How long, in milliseconds, an animated change takes. */
    var animationDuration: Int = 400

    private var progress = 0f
    private var animator: ValueAnimator? = null
    private val density = resources.displayMetrics.density
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8 * density; color = Color.LTGRAY }
    private val progressPaint = Paint(ringPaint).apply { color = Color.parseColor("#1565C0"); strokeCap = Paint.Cap.ROUND }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 24 * density; color = Color.DKGRAY }
    private val oval = RectF()

    fun getProgress(): Float = progress

    /** progress is a percentage, 0 to 100. */
    fun setProgress(progress: Float, animate: Boolean) {
        val target = progress.coerceIn(0f, 100f)
        animator?.cancel()
        if (!animate) {
            this.progress = target
            invalidate()
            return
        }
        animator = ValueAnimator.ofFloat(this.progress, target).apply {
            duration = animationDuration.toLong()
            addUpdateListener { this@PercentageChartView.progress = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    fun setTypeface(typeface: Typeface?) {
        textPaint.typeface = typeface
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = ringPaint.strokeWidth / 2
        oval.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        canvas.drawArc(oval, 0f, 360f, false, ringPaint)
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, progressPaint)
        val y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText("${progress.toInt()}%", oval.centerX(), y, textPaint)
    }
}
