// Stands in for VectorChildFinder (com.devs.vectorchildfinder, served by no registry here): shows a
// vector drawable in an ImageView and lets its named paths be recoloured.
package com.devs.vectorchildfinder

import android.content.Context
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.hasPath
import androidx.vectordrawable.graphics.drawable.inflateVectorForPaths
import androidx.vectordrawable.graphics.drawable.setPathFillColor

class VectorChildFinder(context: Context, vectorRes: Int, imageView: ImageView) {
    private val vectorDrawable: VectorDrawableCompat =
        inflateVectorForPaths(context.resources, vectorRes, null).also { imageView.setImageDrawable(it) }

    /** The path named [pathName]; the vector must have one. */
    fun findPathByName(pathName: String): VFullPath {
        require(vectorDrawable.hasPath(pathName)) { "No path named $pathName" }
        return VFullPath(vectorDrawable, pathName)
    }

    class VFullPath internal constructor(private val drawable: VectorDrawableCompat, private val name: String) {
        fun setFillColor(color: Int) = drawable.setPathFillColor(name, color)
    }
}
