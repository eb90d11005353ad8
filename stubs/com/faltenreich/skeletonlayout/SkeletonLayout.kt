/*
 * Stand-in for com.faltenreich.skeletonlayout (SkeletonLayout, not served here): a layout that
 * shows grey placeholder blocks over its children while loading, with a pulsing shimmer.
 */
package com.faltenreich.skeletonlayout

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

interface Skeleton {
    fun showSkeleton()
    fun showOriginal()
    fun isSkeleton(): Boolean
}

class SkeletonLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), Skeleton {

    private var skeleton = false
    private var shimmerDuration = 2000L
    private var shimmer: ObjectAnimator? = null
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }

    init {
        setWillNotDraw(false)
    }

    fun setShimmerDurationInMillis(millis: Long) {
        shimmerDuration = millis
    }

    override fun showSkeleton() {
        skeleton = true
        shimmer?.cancel()
        shimmer = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f).apply {
            duration = shimmerDuration / 2
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        invalidate()
    }

    override fun showOriginal() {
        skeleton = false
        shimmer?.cancel()
        shimmer = null
        alpha = 1f
        invalidate()
    }

    override fun isSkeleton(): Boolean = skeleton

    /** While loading, each child is covered by a rounded grey block. */
    override fun dispatchDraw(canvas: Canvas) {
        if (!skeleton) return super.dispatchDraw(canvas)
        val radius = 8 * resources.displayMetrics.density
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != VISIBLE) continue
            canvas.drawRoundRect(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat(), radius, radius, maskPaint)
        }
    }
}
