/*
 * Builds an on-screen phone mockup that previews a shared contact card, framed by four border
 * bitmaps scaled to fit the screen width. The public createMockupViews loads the current profile
 * through profileProvider and maps it into the private builder. The builder first derives scale
 * from the display width. It then stacks the top border, a middle row of left border, content and
 * right border, and finally the bottom border. The content inflates a share layout, binds the
 * loaded profile and the view model's partner into two profile slots in the chosen order, and adds
 * one row per view model item.
 */
package com.ralmetia.contacts.controllers

import com.ralmetia.util.setColorFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.activityViewModels
import com.ralmetia.ViewIds
import com.ralmetia.contacts.ContactInfo2
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contacts.views.ProfileViewMockup
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.ScreenshotManager
import com.ralmetia.util.lazyColor
import com.ralmetia.util.lazyDrawable
import io.reactivex.Flowable

abstract class ShareMockupFragment : SNBaseFragment() {

    /**
     * Scoped to the activity, so the partner, items and image files set elsewhere in the same
     * activity are read here.
     */
    val viewModel : PartnerFlowViewModel by activityViewModels()

    lateinit var screenshotUtils: ScreenshotManager

    /**
     * Both picassoUtils and profileProvider are read while building the mockup, so they must be
     * assigned before createMockupViews is called or the lateinit access throws.
     */
    lateinit var picassoUtils: PicassoImageLoader

    lateinit var profileProvider: ProfileLoader

    /**
     * Each subclass supplies its own rebuild logic.
     */
    abstract fun refreshMockups()

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // ratio between the available screen width and the top frame's intrinsic width
    private var scale = 0f

    /**
     * The default is evaluated at each call, so it reflects whether the view model holds a valid
     * partner at that moment.
     */
    fun createMockupViews(

        showPartnerFirst: Boolean = viewModel.hasValidPartner()

        ): Flowable<ContactInfo2> {
        // The build runs inside map, so it runs once for each profile the loader emits, and the
        // result is converted to a Flowable of the assembled views.
        return profileProvider.loadCurrentProfile(false).map { loProfile -> createMockupViews(showPartnerFirst, loProfile) }.toFlowable()
    }

    private fun createMockupViews(
        showPartnerFirst: Boolean,
        loProfile: LoProfile): ContactInfo2 {

        // Real metrics include the system bar areas, so widthPixels is the full physical screen
        // width. API 30 and later read it from the activity's display, while older versions go
        // through the window manager's default display.
        val displayMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.display?.getRealMetrics(displayMetrics)
        } else {
            activity?.windowManager?.defaultDisplay
                ?.getRealMetrics(displayMetrics)
        }

        val screenWidth = displayMetrics.widthPixels
        val spacing = resources.getDimension(R.dimen.element_spacing_large)
        // For example, a 1080 px screen with 24 px large spacing leaves 1080 - 48 = 1032 px for
        // the framed mockup.
        val availableSpace = screenWidth - 2 * spacing


        // Must run before any scaledWidth or scaledHeight call, because both multiply by scale. A
        // null top drawable throws here. With 1032 px available and a 516 px intrinsic top frame,
        // scale is 2.0.
        scale = availableSpace / frameTopDrawable!!.intrinsicWidth

        val linearLayoutMockup = LinearLayout(context)
        linearLayoutMockup.orientation = LinearLayout.VERTICAL
        val paramsMockup = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        linearLayoutMockup.layoutParams = paramsMockup

        //top border
        val frameTopBD = frameTopDrawable as BitmapDrawable
        val frameTopBmp = frameTopBD.bitmap
        // Each border is copied into a new bitmap at its scaled size with filtering on. For
        // example, a 20 x 800 side border becomes 40 x 1600 at scale 2.0.
        val newFrameTopBmp = Bitmap.createScaledBitmap(
            frameTopBmp,
            scaledWidth(frameTopDrawable), scaledHeight(frameTopDrawable), true
        )
        val newFrameTopDrawable = BitmapDrawable(
            resources, newFrameTopBmp
        )
        val imgLayoutParamsTop = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val imageTopMockup = ImageView(context)
        imageTopMockup.setImageDrawable(newFrameTopDrawable)
        imageTopMockup.layoutParams = imgLayoutParamsTop
        imageTopMockup.id = View.generateViewId()
        linearLayoutMockup.addView(
            imageTopMockup
        )
        val linearLayoutMockupMiddle = LinearLayout(context)
        linearLayoutMockupMiddle.orientation = LinearLayout.HORIZONTAL
        val paramsMockupMiddle = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        linearLayoutMockupMiddle.layoutParams = paramsMockupMiddle
        linearLayoutMockup.addView(linearLayoutMockupMiddle)

        //left border
        val frameLeftBD = frameLeftDrawable as BitmapDrawable
        val frameLeftBmp = frameLeftBD.bitmap
        val newFrameLeftBmp = Bitmap.createScaledBitmap(
            frameLeftBmp,
            scaledWidth(frameLeftDrawable), scaledHeight(frameLeftDrawable), true
        )
        val newFrameLeftDrawable = BitmapDrawable(
            resources,
            newFrameLeftBmp
        )
        val imgLayoutParamsLeft = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imgLayoutParamsLeft.addRule(RelativeLayout.BELOW, imageTopMockup.id)
        val imageLeftMockup = ImageView(context)
        imageLeftMockup.setImageDrawable(newFrameLeftDrawable)
        imageLeftMockup.layoutParams = imgLayoutParamsLeft
        imageLeftMockup.id = View.generateViewId()
        linearLayoutMockupMiddle.addView(
            imageLeftMockup
        )

        //content
        val mockupFrame = FrameLayout(requireContext())
        // The content fills the gap between the side borders: the scaled top width minus both
        // scaled side widths. Its height matches the scaled left border, so the middle row lines
        // up with the frame.
        val lp = ViewGroup.LayoutParams(
            scaledWidth(frameTopDrawable) -
                    scaledWidth(frameLeftDrawable) - scaledWidth(frameRightDrawable),
            scaledHeight(frameLeftDrawable)
        )
        mockupFrame.layoutParams = lp
        linearLayoutMockupMiddle.addView(mockupFrame)
        val inflater = LayoutInflater.from(context)
        // With a null root, the layout params declared on the inflated root are dropped, and it
        // gets the FrameLayout's default params when added below.
        val mockupView = inflater.inflate(R.layout.share_mockup, null)
        mockupFrame.addView(mockupView)
        val topImageView = mockupView.findViewById<ImageView>(ViewIds.logo_image)
        var profileView: ImageView
        var nameTextView: TextView
        // The partner goes in the primary slot when showPartnerFirst is true. Otherwise the loaded
        // profile takes the primary slot and the partner the secondary one.
        if (showPartnerFirst) {

            // A locally chosen header image takes precedence. Only without one is the profile's
            // header URL loaded, showing top_img until it arrives.
            val topImageFile = viewModel.imageFile
            if (topImageFile != null) {
                val bitmap = BitmapFactory.decodeFile(topImageFile.absolutePath)
                topImageView.setImageBitmap(bitmap)
            } else {
                val creator = picassoUtils.loadUrl(loProfile.headerImgUrl)
                creator.placeholder(R.drawable.top_img).into(topImageView)
            }
            // BitmapFactory.decodeFile returns null when the file can't be decoded, so the partner
            // is bound with either a bitmap or null.
            val imgFile = viewModel.documentsDir
            var partnerProfileImage: Bitmap? = null
            if (imgFile != null) {
                partnerProfileImage = BitmapFactory.decodeFile(imgFile.absolutePath)
            }
            mockupView.findViewById<ProfileViewMockup>(ViewIds.primary_profile_view)
                .bindToProfile(viewModel.partner, partnerProfileImage)
            mockupView.findViewById<ProfileViewMockup>(ViewIds.secondary_profile_view).bindToProfile(loProfile)
            // In both branches the returned name and photo views come from whichever slot holds
            // the partner: here the primary one, in the other branch the secondary one.
            nameTextView = mockupView.findViewById<ProfileViewMockup>(ViewIds.primary_profile_view)
                .getChildView(ViewIds.profile_title_line_1
                ) as TextView
            profileView = mockupView.findViewById<ProfileViewMockup>(ViewIds.primary_profile_view)
                .getChildView(ViewIds.profile_img
                ) as ImageView
        } else {
            val creator = picassoUtils.loadUrl(loProfile.headerImgUrl)
            creator.into(mockupView.findViewById<View>(ViewIds.logo_image) as ImageView)
            mockupView.findViewById<ProfileViewMockup>(ViewIds.primary_profile_view).bindToProfile(loProfile)
            mockupView.findViewById<ProfileViewMockup>(ViewIds.secondary_profile_view).bindToProfile(
                viewModel.partner
            )
            // Partner is in the secondary slot here, so its title and image views are the ones
            // handed back.
            nameTextView = mockupView.findViewById<ProfileViewMockup>(ViewIds.secondary_profile_view)
                .getChildView(ViewIds.profile_title_line_1
                ) as TextView
            profileView = mockupView.findViewById<ProfileViewMockup>(ViewIds.secondary_profile_view)
                .getChildView(ViewIds.profile_img
                ) as ImageView
        }
        // Each of the four borders goes through the same scale, copy and wrap sequence. Any frame
        // drawable that isn't a BitmapDrawable fails at its cast.
        val frameRightBD = frameRightDrawable as BitmapDrawable
        val frameRightBmp = frameRightBD.bitmap
        val newFrameRightBmp = Bitmap.createScaledBitmap(
            frameRightBmp,
            scaledWidth(frameRightDrawable), scaledHeight(frameRightDrawable), true
        )
        val newFrameRightDrawable = BitmapDrawable(
            resources,
            newFrameRightBmp
        )
        val imgLayoutParamsRight = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imgLayoutParamsRight.addRule(RelativeLayout.BELOW, imageTopMockup.id)
        imgLayoutParamsRight.addRule(RelativeLayout.ALIGN_RIGHT, imageTopMockup.id)
        val imageRightMockup = ImageView(context)
        imageRightMockup.setImageDrawable(newFrameRightDrawable)
        imageRightMockup.layoutParams = imgLayoutParamsRight
        imageRightMockup.id = View.generateViewId()
        linearLayoutMockupMiddle.addView(
            imageRightMockup
        )

        //bottom border
        val frameBottomBD = frameBottomDrawable as BitmapDrawable
        val frameBottomBmp = frameBottomBD.bitmap
        val newFrameBottomBmp = Bitmap.createScaledBitmap(
            frameBottomBmp,
            scaledWidth(frameBottomDrawable), scaledHeight(frameBottomDrawable), true
        )
        val newFrameBottomDrawable = BitmapDrawable(
            resources,
            newFrameBottomBmp
        )
        val imgLayoutParamsBottom = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imgLayoutParamsBottom.addRule(RelativeLayout.BELOW, imageLeftMockup.id)
        val imageBottomMockup = ImageView(context)
        imageBottomMockup.setImageDrawable(newFrameBottomDrawable)
        imageBottomMockup.layoutParams = imgLayoutParamsBottom
        imageBottomMockup.id = View.generateViewId()
        linearLayoutMockup.addView(
            imageBottomMockup
        )
        // Adds one row per view model item, in list order. An empty list leaves links_layout
        // without rows.
        for (lineData in viewModel.items) {
            // Passing links_layout as parent without attaching makes the inflater build
            // LinearLayout params for the row. That is what allows the cast below, and the row is
            // added only after its margin is set.
            val lineView = inflater.inflate(
                R.layout.home_screen_line_mockup,
                mockupView.findViewById<LinearLayout>(ViewIds.links_layout),
                false
            )
            val lineReorderButton = lineView.findViewById<View>(R.id.rightarrow)
            val drawableArrow = (lineReorderButton as ImageView).drawable
            // The arrow drawable is tinted with the theme color using SRC_ATOP, so only its opaque
            // pixels take the color.
            drawableArrow.setColorFilter(themeColor, BlendModeCompat.SRC_ATOP)
            (lineView.findViewById<View>(R.id.linkNameLine) as TextView).text =
                lineData.firstName
            val layoutParamsLine =
                lineView.layoutParams as LinearLayout.LayoutParams
            // Only a top margin of the small spacing is set, separating each row from the one
            // above.
            layoutParamsLine.setMargins(
                0,
                resources.getDimension(R.dimen.element_spacing_small).toInt(),
                0,
                0
            )
            lineView.layoutParams = layoutParamsLine
            mockupView.findViewById<LinearLayout>(ViewIds.links_layout).addView(lineView)
        }
        // The frame is handed back along with the partner's photo and name views and the header
        // image view, so callers can reach them without searching the tree.
        return ContactInfo2(linearLayoutMockup, profileView, topImageView, nameTextView)
    }

    /**
     * Loaded on first access. Each frame drawable is later cast to BitmapDrawable.
     */
    private val frameTopDrawable: Drawable? by lazyDrawable(R.drawable.android_frame_top)
    private val frameLeftDrawable: Drawable? by lazyDrawable(R.drawable.android_frame_left)
    private val frameRightDrawable: Drawable? by lazyDrawable(R.drawable.android_frame_right)
    private val frameBottomDrawable: Drawable? by lazyDrawable(R.drawable.android_frame_bottom)

    private val lighterGrayColor by lazyColor(R.color.lightergray)
    private val mainFgColor by lazyColor(R.color.main_fg)
    private val themeColor by lazyColor(R.color.theme_color)


    /**
     * A null drawable yields -1 instead of a size. Otherwise the intrinsic width is multiplied by
     * scale and truncated, for example 20 px at scale 1.5 gives 30.
     */
    private fun scaledWidth(drawable: Drawable?): Int {
        if (drawable == null) {
            return -1
        }
        return (drawable.intrinsicWidth * scale).toInt()
    }

    /**
     * Mirrors scaledWidth using the intrinsic height. For example, 800 px at scale 1.29 gives
     * 1032.
     */
    private fun scaledHeight(drawable: Drawable?): Int {
        if (drawable == null) {
            return -1
        }
        return (drawable.intrinsicHeight * scale).toInt()
    }
}
