/*
 * Shows an avatar from one of three sources: a URL or file image loaded through Picasso, an
 * initials bitmap from AvatarRenderer, or a white-tinted icon. onDraw redraws whichever drawable
 * is current as a circle cropped from its top-left corner. AVATAR_NIL lets the current view width
 * and height drive bitmap and text sizes. Other sizes use their dp values and force the layout
 * params to their diameter once attached. The load-or-fallback methods catch anything thrown while
 * starting a load and render initials instead.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.util.dpToPixels
import com.ralmetia.util.dpToPx
import com.ralmetia.resources.ColorIds
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.StyleableAttrs
import com.ralmetia.snui.util.AvatarRenderer
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import java.io.File
import kotlin.math.min

/**
 *   An ImageView for drawing avatars.  Maintains initials and/or an image.
 */
class SNUIAvatar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(
    context, attrs, defStyleAttr
) {

    /**
     * AVATAR_NIL means no fixed size; sizes are then taken from the laid-out view.
     */
    private var size = AvatarSize.AVATAR_NIL
    private var bgColor = ColorIds.background
    private var textColor = ColorIds.text
    /**
     * Set only by setAvatarButton; makes circleCrop draw the overlay drawable over the image.
     */
    private var avatarButton = false

    init {
        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs, StyleableAttrs.singleAttrs, 0, 0).apply {
                // The attribute's integer goes through AvatarSize.fromId and defaults to
                // AVATAR_NIL's id when absent. The TypedArray is recycled right after.
                setSize(AvatarSize.fromId(getInteger(StyleableAttrs.unset, AvatarSize.AVATAR_NIL.id)))
                recycle()
            }
        }
    }

    fun setSize(value: AvatarSize) {
        this.size = value
        requestLayout()
    }

    fun getSize(): AvatarSize {
        return size
    }

    fun setBgColor(value: Int) {
        this.bgColor = value
        requestLayout()
    }

    fun getBgColor(): Int {
        return bgColor
    }

    fun setTextColor(value: Int) {
        this.textColor = value
        requestLayout()
    }

    fun getTextColor(): Int {
        return textColor
    }

    private val initialsFactory = AvatarRenderer(context)
    /**
     * With AVATAR_NIL the bitmap is a square of the smaller view side and the text size is a third
     * of the width, so a 90x120 view gives a 90px bitmap with 30px text. Both values are 0 before
     * the first layout. Other sizes convert their diameter and text size from dp.
     */
    private fun renderInitials(first: String, middle: String, last: String) {
        val drawable =  when(size) {
            AvatarSize.AVATAR_NIL -> {
                val baseSize = min(width, height)
                BitmapDrawable(resources, initialsFactory.renderInitials(
                    first, middle, last, baseSize, baseSize, 1 * (width * 1/3f), bgColor, textColor))
            }
            else -> {
                val baseSize = dpToPx(size.diameter, resources)
                // Craft drawable
                BitmapDrawable(resources, initialsFactory.renderInitials(
                    first, middle, last, baseSize, baseSize, dpToPixels(size.textSize, resources), bgColor, textColor))
            }
        }
        setImageDrawable(drawable)
    }

    private fun updateLayoutSize() {
        val diameter = dpToPx(size.diameter, resources)
        // Existing params are edited in place, so fields specific to the parent survive; new
        // params are made only when none are set.
        val layout = layoutParams ?: ViewGroup.LayoutParams(diameter, diameter)
        layout.height = diameter
        layout.width = diameter
        setLayoutParams(layout)
    }

    /**
     * Rasterizes the vector at its intrinsic size, so the later scaling in circleCrop decides its
     * final resolution.
     */
    private fun vectorToBitmap(drawable: VectorDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    // Reusable canvas for drawing the icon state bitmap
    private val canvas = Canvas()
    /**
     * Scales the source so its shorter side equals the diameter. A 200x300 source with diameter
     * 100 has scale 2 and becomes 100x150; drawing at 0,0 then keeps its top 100 rows. An opaque
     * white circle is drawn first, and SRC_IN keeps bitmap pixels only inside it, leaving the
     * corners transparent. The local canvas shadows the shared field.
     */
    private fun circleCrop(bitmapIn: Bitmap, diameter: Int): Bitmap {
        var bitmap = bitmapIn
        val src_width = bitmap.width
        val src_height = bitmap.height
        if (src_width != diameter || src_height != diameter) {
            val scale = min(src_width, src_height).toFloat() / diameter
            bitmap = Bitmap.createScaledBitmap(bitmap, (src_width / scale).toInt(), (src_height / scale).toInt(), false)
        }

        val output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.parseColor("#FFFFFF")
        val radius = canvas.width / 2.toFloat()
        canvas.drawCircle(radius, radius, radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        if (avatarButton) {
            val overlay = resources.getDrawable(DrawableRes.avatarOverlay, null)
            overlay.setBounds(0, 0, diameter, diameter)
            overlay.draw(canvas)
        }

        return output
    }

    /**
     * True when the URL contains a fixed placeholder image path, which loadImage rejects.
     */
    private fun isPlaceholderUrl(str : String) : Boolean {
        return (str.isNotEmpty() && str.contains("images/profile_sihlouette.png"))
    }

    /**
     * A non-blank URL wins over the file. A URL containing the placeholder path, or having neither
     * source, throws; callers use that exception as the signal to show initials. Both loads decode
     * as RGB_565. File loads also skip reading from and storing into Picasso's memory cache.
     */
    private fun loadImage(imgUrl: String, file: File?) {
        if (imgUrl.isNotBlank()) {
            if (isPlaceholderUrl(imgUrl)) {
                throw Exception("Invalid image URL")
            }
            Picasso.with(context.applicationContext)
                .load(imgUrl)
                .config(Bitmap.Config.RGB_565)
                .into(this)
        } else if (file != null) {
            Picasso.with(context.applicationContext)
                .load(file)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .config(Bitmap.Config.RGB_565)
                .into(this)
        } else {
            throw Exception("Invalid image")
        }
    }

    fun setInitials(first: String, middle: String, last: String) {
        this.renderInitials(first, middle, last)
    }

    /**
     * loadImage gets a blank URL here, so only the file branch can run.
     */
    fun setFileOrInitials(file: File?, defaultNames: Pair<String, String>) {
        if (file != null) {
            try {
                loadImage("", file)
            } catch (e: Throwable) {
                this.setInitialsState(defaultNames)
            }
        } else {
            setInitialsState(defaultNames)
        }
    }

    /**
     * Falls back to all three names, while setImageUrlOrNames passes only first and last.
     */
    fun setImageUrlOrInitials(imgUrl: String, defaultFirst: String, defaultMiddle: String, defaultLast: String) {
        try {
            loadImage(imgUrl, null)
        } catch (e: Throwable) {
            setInitials(defaultFirst, defaultMiddle, defaultLast)
        }
    }

    fun setImageUrlOrNames(imgUrl: String, defaultNames: Pair<String, String>) {
        try {
            loadImage(imgUrl, null)
        } catch (e: Throwable) {
            setInitialsState(defaultNames)
        }
    }

    /**
     * A fixed size overrides whatever width and height the XML or caller set, each time the view
     * is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (size != AvatarSize.AVATAR_NIL) {
            // Update layout size irrespective of how user set it...
            updateLayoutSize()
        }
    }

    /**
     * super.onDraw is not called, so the ImageView scale type and matrix never apply. Each draw
     * copies the source into a mutable ARGB_8888 bitmap and crops it to min(width, height). Any
     * drawable other than a VectorDrawable is cast to BitmapDrawable, so other drawable types
     * can't be shown.
     */
    override fun onDraw(canvas: Canvas) {
        val drawable = drawable
        if (width > 0 && height > 0 && drawable != null) {
            // Get the bitmap from (potentially) vector drawable or bitmap drawable...
            val sourceBitmap =
                if (drawable is VectorDrawable) vectorToBitmap(drawable) else
                    (drawable as BitmapDrawable).bitmap

            val bitmap: Bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val diameter = min(width, height)
            if (diameter <= 0) { return }
            // Crop our circular bitmap from the scaled bitmap
            val cropped = circleCrop(bitmap, diameter)
            // Draw from 0, 0
            canvas.drawBitmap(cropped, 0f, 0f, null)
        }
    }

    /**
     * Sets the flag that circleCrop reads on later draws, so the overlay appears over the image.
     */
    fun setAvatarButton(callback : View.OnClickListener) {
        avatarButton = true
        setOnClickListener(callback)
        requestLayout()
    }

    /**
     * The value is treated as dp and converted to pixels before it reaches View. Any positive
     * value also installs the avatar background drawable; zero or less leaves the background
     * unchanged.
     */
    override fun setElevation(elevation : Float) {
        if (elevation > 0) {
            this.background = resources.getDrawable(DrawableRes.avatarBackground, null)
        }
        super.setElevation(dpToPixels(elevation, resources))
    }

    /**
     * With AVATAR_NIL the icon side is four fifths of the width, so a 100px view gets an 80px icon
     * with 10px padding. Other sizes use iconSize in dp. The same padding is used vertically, so
     * the icon is centered only when height equals width. The shared canvas fills the fixed
     * background color, not bgColor.
     */
    fun setIconState(iconRes: Int) {

        val iconPadding = when (size) {
            AvatarSize.AVATAR_NIL -> width * 4 / 5
            else -> dpToPx(size.iconSize, resources)
        }

        val padding = (width - iconPadding) / 2
        val drawable = resources.getDrawable(iconRes, null)
        drawable.setTint(Color.WHITE)
        drawable.setBounds(padding, padding, padding + iconPadding, padding + iconPadding)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        val bgnd = ResourcesCompat.getColor(resources, ColorIds.background, null)
        canvas.drawColor(bgnd)
        drawable.draw(canvas)

        setImageDrawable(BitmapDrawable(resources, bitmap))

    }

    fun setImageState(imgUrl: String) {
        loadImage(imgUrl, null)
    }

    /**
     * The middle name is passed as an empty string.
     */
    fun setInitialsState(names : Pair<String, String> ) {
        renderInitials(names.first, "", names.second)
    }

}
