/*
 * Shows a contact's profile card: name, title with license, an avatar, a contact button and an
 * optional info arrow. Construction injects dependencies and inflates one of two layouts,
 * depending on whether the instance is a ProfileViewMockup. It then sets the starting visibility
 * of the arrow and the two contact buttons. bindToProfile fills the texts and picks the avatar
 * source, and the two listener setters wire up clicks. For the mockup variant, binding also makes
 * the contact buttons non-clickable.
 */
package com.ralmetia.contacts.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.util.StringUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.contact.sharing.LetterTileProvider
import com.ralmetia.contacts.ContactInfo
import javax.inject.Inject

open class ProfileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        GlobalApplication.appComponent.inject(this)

        // A runtime type check lets a ProfileViewMockup get its own layout without overriding
        // anything.
        val layoutResourceId = if (this is ProfileViewMockup) {
            R.layout.profile_view_mockup
        } else {
            R.layout.profile_view
        }
        LinearLayout.inflate(context, layoutResourceId, this)

        findViewById<ImageView>(ViewIds.profile_right_arrow).visibility = View.GONE
        findViewById<Button>(ViewIds.profile_contact_btn).visibility = View.VISIBLE
        findViewById<Button>(ViewIds.profile_contact_btn_inverted).visibility = View.GONE
    }

    /**
     * This is filled by the inject call in init. It has no initializer, so it is not reset after
     * injection even though it is declared below init.
     */
    @Inject
    lateinit var picassoUtils: PicassoImageLoader

    fun setTextOrEmpty(tv: TextView, text: String) {
        // The literal text null, in any case, is treated as empty: "NULL" shows blank, while "
        // Ann " shows "Ann".
        if (text.equals("null", ignoreCase = true)) {
            tv.text = ""
        } else {
            tv.text = text.trim()
        }
    }

    fun bindToProfile(profile: ContactInfo, imageBitmap: Bitmap? = null) {
        val fullName = profile.getFullName()
        val letterTileProvider = LetterTileProvider(context, true)
        val brandIconSize = context.resources.getDimensionPixelSize(R.dimen.letter_tile_size)
        setTextOrEmpty(findViewById(ViewIds.profile_title_line_1), fullName)
        setTextOrEmpty(findViewById(ViewIds.profile_title_line_2),
                (StringUtils.resolveResourceString(profile.title, context)) + "\n" + profile.license)
        // The letter tile is drawn from the full name, keyed by partyKey; an empty name falls
        // back to a silhouette.
        val avatarPlaceholder: Drawable = if (fullName.isNotEmpty()) {
            val letteredLoaderBitmap = letterTileProvider.createTileBitmap(fullName, profile.contactID.guid, brandIconSize, brandIconSize)
            BitmapDrawable(resources, letteredLoaderBitmap)
        } else {
            MenuDrawableHelper.getDrawable(context, R.drawable.profile_silhouette)!!
        }
        val profilePic = profile.profileImgUrl

        // Avatar priority is a supplied bitmap first. Next comes a remote URL that is non-empty
        // and not the default silhouette image, shown over the placeholder while it loads.
        // Otherwise the placeholder alone is shown.
        if (imageBitmap != null) {
            findViewById<ImageView>(ViewIds.CONTACT_SERVICER_PROFILE_PIC).setImageBitmap(imageBitmap)
        } else if (profilePic.isNotEmpty()
                    && !profilePic.contains("images/profile_sihlouette.png")) {
            picassoUtils.loadUrl(profilePic).let { creator ->
                creator.placeholder(avatarPlaceholder)
                creator.into(findViewById<View>(ViewIds.CONTACT_SERVICER_PROFILE_PIC) as ImageView)
            }
        } else {
            findViewById<ImageView>(ViewIds.CONTACT_SERVICER_PROFILE_PIC).setImageDrawable(avatarPlaceholder)
        }

        // setOnClickListener makes a view clickable again, so calling setContactMeListener after
        // binding a mockup undoes this.
        if (this is ProfileViewMockup) {
            findViewById<Button>(ViewIds.profile_contact_btn).isClickable = false
            findViewById<Button>(ViewIds.profile_contact_btn_inverted).isClickable = false
        }

    }

    fun setContactMeListener(contactMeListener: OnClickListener) {
        findViewById<Button>(ViewIds.profile_contact_btn).setOnClickListener(contactMeListener)
        findViewById<Button>(ViewIds.profile_contact_btn_inverted).setOnClickListener(contactMeListener)
    }

    fun setOnInfoClickListener(infoClickListener: OnClickListener) {
        // The arrow starts hidden in init and appears only once an info listener is set. The left
        // column and the picture share that listener.
        findViewById<ImageView>(ViewIds.profile_right_arrow).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.CONTACT_SERVICER_LEFT_HAND_COLUMN).setOnClickListener(infoClickListener)
        findViewById<ImageView>(ViewIds.CONTACT_SERVICER_PROFILE_PIC).setOnClickListener(infoClickListener)
    }
}
