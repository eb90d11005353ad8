package color.shade.model

import android.graphics.Color

/**
 * A darker shade of an ARGB color: each step of level takes a further 20% off every RGB channel.
 * Alpha is kept.
 */
class ColorShade(private val color: Int, private val level: Int) {
    fun shade(): Int {
        val factor = Math.pow(0.8, level.toDouble())
        return Color.argb(
            Color.alpha(color),
            (Color.red(color) * factor).toInt(),
            (Color.green(color) * factor).toInt(),
            (Color.blue(color) * factor).toInt()
        )
    }
}
