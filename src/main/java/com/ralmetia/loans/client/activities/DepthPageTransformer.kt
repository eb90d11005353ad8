/*
 * Fades, shrinks and shifts ViewPager pages as they scroll. Pages more than one page width away
 * are made invisible. Pages within one width scale down toward 0.85, move inward and fade toward
 * half opacity.
 */
package com.ralmetia.loans.client.activities

import android.view.View
import androidx.viewpager.widget.ViewPager

class DepthPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height

        when {
            position < -1 -> view.alpha = 0f

            position <= 1 -> {
                val scaleFactor = Math.max(0.85f, 1 - Math.abs(position))
                val verticalMargin = pageHeight * (1 - scaleFactor) / 2
                val horizontalMargin = pageWidth * (1 - scaleFactor) / 2

                if (position < 0) {
                    view.translationX = horizontalMargin - verticalMargin / 2
                } else {
                    view.translationX = -horizontalMargin + verticalMargin / 2
                }

                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // Maps scale 0.85..1 linearly onto alpha 0.5..1; e.g. position 0.1 gives scale 0.9
                // and alpha 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67, while any |position| of 0.15 or more
                // gives 0.85 and 0.5.
                view.alpha = 0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 0.5f)
            }

            else -> view.alpha = 0f
        }
    }
}
