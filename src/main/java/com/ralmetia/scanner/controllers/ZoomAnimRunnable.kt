/*
 * Animates the zoom image from full frame back to the cell bounds saved at open time, then resets
 * the zoom state. closeZoom posts it and it reads startScale and animDuration from the activity.
 * Its AnimatorSet is stored as the activity's zoomAnimator so that a later open or close can
 * cancel it.
 */
package com.ralmetia.scanner.controllers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.ortiz.touchview.TouchImageView
import com.ralmetia.ViewIds

class ZoomAnimRunnable(private val rect: Rect, private val activity: DocReviewActivity) : Runnable {
    override fun run() {

        val set = AnimatorSet()
        // Only end values are given, so each property animates from its current value; with the
        // top-left pivot set at open time, X, Y and startScale put the image back on the saved
        // rect.
        set.play(ObjectAnimator.ofFloat(activity.findViewById<TouchImageView>(ViewIds.zoom_image), View.X, rect.left.toFloat()))
                .with(ObjectAnimator.ofFloat(activity.findViewById<TouchImageView>(ViewIds.zoom_image), View.Y, rect.top.toFloat()))
                .with(ObjectAnimator.ofFloat(activity.findViewById<TouchImageView>(ViewIds.zoom_image), View.SCALE_X, activity.startScale))
                .with(ObjectAnimator.ofFloat(activity.findViewById<TouchImageView>(ViewIds.zoom_image), View.SCALE_Y, activity.startScale))
        set.setDuration(activity.animDuration.toLong())
        set.interpolator = DecelerateInterpolator()
        set.addListener(object : AnimatorListenerAdapter() {
            // Both end and cancel reset, so the zoom view is hidden even when the animation is
            // interrupted.
            override fun onAnimationCancel(animation: Animator) {
                activity.resetZoomState()
            }

            override fun onAnimationEnd(animation: Animator) {
                activity.resetZoomState()
            }
        })
        set.start()
        activity.zoomAnimator = set
    }
}
