package com.ralmetia.contact.sharing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import kotlin.math.abs

/**
 * Provides bitmaps for contact list photo tiles.
 */
class LetterTileProvider(
    /**
     * Expected context that owns the LetterTileProvider. No views will be inflated using this
     * context. This method is taking context just to access resources for the drawables.
     */
    private val context: Context,
    /**
     * If set to true, the tile background uses the theme color instead of a color picked from the key
     */
    private val useThemeColor: Boolean = false
) {
    /**
     * [android.graphics.Paint] object used to draw letters onto a [android.graphics.Bitmap].
     */
    private val textPaint: TextPaint

    // Bounds and canvas for drawing lettertiles.
    private val textBounds = Rect()
    /**
     * This canvas is shared by every call, so each call rebinds it to that call's new bitmap
     * before drawing.
     */
    private val canvas = Canvas()

    private val fontSize: Int

    /*
     * Buffer used to get the first letter in the [displayName] for use as the canonical
     * letter to represent the display name.
     */
    private val singleLetterBuffer = CharArray(1)
    /*
     * Buffer used to get the first two initials.
     */
    private val pairLetterBuffer = CharArray(2)


    /**
     * Returns an ARGB color int: the theme color when useThemeColor is set, otherwise one of the
     * predefined colors chosen from the key, so the same key always gets the same background.
     */
    private fun pickTileColor(key: String): Int {
        return if (useThemeColor) {
            MenuDrawableHelper.instance.getColor(
                context, R.color.theme_color
            )
        } else {
            // The index stays within the first eight entries of letter_tile_colors; for example, a
            // hash of -13 gives abs 13, and 13 % 8 = 5.
            val index = abs(key.hashCode()) % 8
            val id = R.array.letter_tile_colors
            val colors = context.resources.obtainTypedArray(id)
            try {
                // Black is drawn when the array has no color at this index.
                colors.getColor(index, Color.BLACK)
            } finally {
                // The TypedArray is recycled in finally so it is released even if reading the
                // color throws.
                colors.recycle()
            }
        }
    }

    /**
     * Draw the bitmap onto the canvas. `displayName` cannot be the empty string.
     *
     * @param displayName String value to extract the letters from to draw onto the tile.
     * The first character and, if present, the first character of the second word are drawn
     * when they are ASCII letters or digits.
     * @param key         String value used to pick the background color for the tile from
     * a list of predefined colors.
     * @param width       of the bitmap to create.
     * @param height      of the bitmap to create.
     * @return [android.graphics.Bitmap] object that can be used to draw a letter tile.
     */
    fun createTileBitmap(displayName: String, key: String, width: Int, height: Int): Bitmap {

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // This throws on an empty displayName, as the method contract requires a non-empty name.
        var firstLetter = displayName[0]
        canvas.setBitmap(bitmap)
        canvas.drawColor(pickTileColor(key))

        // Draw initial
        var secondLetter: Char? = null
        // After splitting on a single space, "Ann  Lee" has an empty second token, so secondLetter
        // is null and only one letter is drawn.
        if (displayName.contains(" ") && displayName.split(" ").size > 1) {
            firstLetter = displayName[0]
            secondLetter = displayName.split(" ")[1].firstOrNull()
        }
        if (isAsciiLetterOrDigit(firstLetter) && secondLetter != null && isAsciiLetterOrDigit(secondLetter)) {
            pairLetterBuffer[0] = Character.toUpperCase(firstLetter)
            pairLetterBuffer[1] = Character.toUpperCase(secondLetter)
            // Two initials are drawn at half the font size so they fit the same tile.
            textPaint.textSize = fontSize.toFloat() / 2
            textPaint.getTextBounds(pairLetterBuffer, 0, 2, textBounds)
            // This is an integer half of the width, and with Paint.Align.CENTER the text is
            // centered on it; for example, width 96 gives 48.
            val xPos = bitmap.width / 2f.toInt()
            // The baseline moves down by half the glyph height to center the text vertically; for
            // example, height 96 with bounds 30 tall gives 48 + 15 = 63.
            val yPos =
                bitmap.height / 2 + (textBounds.bottom - textBounds.top) / 2
            canvas.drawText(pairLetterBuffer, 0, 2, xPos.toFloat(), yPos.toFloat(), textPaint)
        } else if (isAsciiLetterOrDigit(firstLetter)) {
            singleLetterBuffer[0] = Character.toUpperCase(firstLetter)
            textPaint.textSize = fontSize.toFloat()
            textPaint.getTextBounds(singleLetterBuffer, 0, 1, textBounds)
            val xPos = bitmap.width / 2f.toInt()
            val yPos =
                bitmap.height / 2 + (textBounds.bottom - textBounds.top) / 2
            canvas.drawText(singleLetterBuffer, 0, 1, xPos.toFloat(), yPos.toFloat(), textPaint)
        }

        return bitmap
    }

    /**
     * This runs after the property initializers above and sets the vals declared without values.
     */
    init {
        textPaint = TextPaint().apply {
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }
        fontSize = context.resources.getDimensionPixelSize(R.dimen.tile_letter_font_size)
    }

    companion object {
        /**
         * Returns true if [ch] is an ASCII letter (a-z, A-Z) or digit (0-9); null is not accepted.
         */
        private fun isAsciiLetterOrDigit(ch: Char?): Boolean {
            if (ch == null) {
                return false
            }
            return ch in 'A'..'Z' || ch in 'a'..'z' || ch in '0'..'9'
        }
    }
}
