/*
 * Recolors a house vector illustration in an ImageView to match the light or dark theme.
 * setThemedGraphic only picks the house or house-construction drawable and passes it to
 * themeIllustration. themeIllustration loads the vector through VectorChildFinder for this view,
 * finds two paths by names read from string resources, sets their fill colors and redraws the
 * view.
 */
package com.ralmetia.illustration

import android.content.Context
import android.widget.ImageView
import com.ralmetia.util.isDarkThemed
import com.ralmetia.util.lazyColor
import com.ralmetia.loans.client.AppResources.R
import com.devs.vectorchildfinder.VectorChildFinder

/**
 * Shows the house illustration, or the house construction one, in the current theme's colors.
 */
fun ImageView.setThemedGraphic(context: Context, isHouse: Boolean) {
    val drawable = if (isHouse) {
        R.drawable.sn_illustration_house
    } else {
        R.drawable.sn_illustration_house_construction
    }

    this.themeIllustration(context, drawable)
}

fun ImageView.themeIllustration(context: Context, drawableId: Int) {
    val primaryColor = this.lazyColor(R.color.sn_color_primary)
    val primary25Color = this.lazyColor(R.color.sn_color_primary_25)
    val accentColor = this.lazyColor(R.color.sn_color_accent)

    val svgDrawable = VectorChildFinder(context, drawableId, this)

    // Recolor the named background and foreground paths of the vector
    val bgPath = svgDrawable.findPathByName(context.getString(R.string.backgroundPath))
    val fgPath = svgDrawable.findPathByName(context.getString(R.string.foregroundPath))

    // Dark theme fills the background with the primary_25 color and the foreground with accent.
    // Light theme uses accent for the background and primary for the foreground.
    if (context.isDarkThemed()) {
        bgPath.setFillColor(primary25Color.value)
        fgPath.setFillColor(accentColor.value)
    } else {
        bgPath.setFillColor(accentColor.value)
        fgPath.setFillColor(primaryColor.value)
    }

    // Only path fills on the vector were changed, so the view is invalidated to redraw with the
    // new colors.
    this.invalidate()
}
