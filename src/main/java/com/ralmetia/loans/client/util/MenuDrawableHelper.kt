/*
 * Stateless helpers used around the floating action menu. The toggle animation builds an animator
 * set and hands it to the menu, and MenuIconAnimatorListener swaps the icon image midway through.
 * The remaining functions resolve colours and drawables from resources, or rasterise any drawable
 * into a BitmapDrawable.
 */
package com.ralmetia.loans.client.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.clans.fab.FloatingActionMenu
import com.ralmetia.common.util.orZero

/**
    Content: Fab Button icon animation, and color and drawable functions
 **/
object MenuDrawableHelper {

    /** The helper itself, for callers that name its instance. */
    val instance: MenuDrawableHelper get() = this

    /**
     * Builds a two-phase scale. X and Y shrink together from 1.0 to 0.2 over 50 ms, then grow back
     * to 1.0 over 150 ms, for about 200 ms in all.
     */
    fun animateIconToggle(menu: FloatingActionMenu, openIconRes: Int, closedIconRes: Int) {
        val animatorSet = AnimatorSet()
        val scaleOutX = ObjectAnimator.ofFloat(menu.menuIconView, "scaleX", 1.0f, 0.2f)
        val scaleOutY = ObjectAnimator.ofFloat(menu.menuIconView, "scaleY", 1.0f, 0.2f)

        val scaleInX = ObjectAnimator.ofFloat(menu.menuIconView, "scaleX", 0.2f, 1.0f)
        val scaleInY = ObjectAnimator.ofFloat(menu.menuIconView, "scaleY", 0.2f, 1.0f)

        scaleOutX.duration = 50

        scaleOutY.duration = 50

        scaleInX.duration = 150
        scaleInY.duration = 150

        // The listener is attached to the grow phase, so the image swaps when the icon is at its
        // smallest.
        scaleInX.addListener(MenuIconAnimatorListener(menu, openIconRes, closedIconRes))

        animatorSet.play(scaleOutX).with(scaleOutY)
        animatorSet.play(scaleInX).with(scaleInY).after(scaleOutX)
        // The set's interpolator is applied to every child animation, so both phases overshoot
        // their end scale before settling.
        animatorSet.interpolator = OvershootInterpolator(2f)

        // The set is stored on the menu and not started here.
        menu.iconToggleAnimatorSet = animatorSet
    }

    fun getColor(context: Context, id: Int): Int {
        return getColorFromResources(context.resources, id)
    }

    fun getColorFromResources(res: Resources, id: Int): Int {
        // A null theme resolves the colour without theme attributes.
        return ResourcesCompat.getColor(res, id, null)
    }

    fun getDrawable(context: Context, id: Int): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }

    /**
     * Returns the input untouched when it is already a BitmapDrawable, ignoring size, and returns
     * an empty BitmapDrawable for null. Other drawables are drawn at their intrinsic size. When
     * size is given, the result is scaled to a size-by-size square, so a 48x24 drawable with size
     * 96 becomes 96x96 and loses its aspect ratio.
     */
    fun toBitmapDrawable(drawable: Drawable?, resources: Resources, size: Int? = null): BitmapDrawable {
        var d: BitmapDrawable

        if (drawable == null) return BitmapDrawable()
        if (drawable is BitmapDrawable) return drawable

        // Drawables without an intrinsic size still get a 1x1 bitmap
        val width: Int = drawable.intrinsicWidth.orZero().coerceAtLeast(1)
        val height: Int = drawable.intrinsicHeight.orZero().coerceAtLeast(1)

        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        if (size != null) {
            val scaled = Bitmap.createScaledBitmap(bitmap, size, size, true)
            d = BitmapDrawable(resources, scaled)
        } else {
            d = BitmapDrawable(resources, bitmap)
        }

        return d

    }

}
