/*
 * Animation that grows a ThemedSplashView's shape from zero up to the given scale factors.
 */
package com.ralmetia.auth.views

import android.view.animation.Animation
import android.view.animation.Transformation

class ShapeScaleAnimation(private val splashView: ThemedSplashView, private val scaleX: Float, private val scaleY: Float) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // For example, interpolatedTime 0.5 with scaleX 0.8 sets a scale of 0.4.
        splashView.shapeScaleX = scaleX * interpolatedTime
        splashView.shapeScaleY = scaleY * interpolatedTime
        splashView.requestLayout()
    }
}
