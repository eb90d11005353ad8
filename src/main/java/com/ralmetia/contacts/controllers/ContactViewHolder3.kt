/*
 * Fills one contact row with a label, an avatar and a tap handler. bind first builds a placeholder
 * and then either shows it directly or uses it while Picasso loads profileImgUrl. The placeholder
 * is a white-tinted person icon when the first and last names are both empty, and an initials
 * bitmap otherwise. Calling bind() with no arguments resets a recycled row.
 */
package com.ralmetia.contacts.controllers

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.snui.util.InitialsRenderer

class ContactViewHolder3(
    private val mainView: View,
    private val tileProvider: InitialsRenderer,
    private val picassoUtils: PicassoImageLoader,
    private val avatarSize: Int
): RecyclerView.ViewHolder(mainView) {
    private val labelView: TextView = mainView.findViewById(R.id.contact_label)
    private val imageView: ImageView = mainView.findViewById(R.id.contact_image)
    private val container: LinearLayout = mainView.findViewById(R.id.container)

    fun bind(
        contact: Contact? = null,
        onClick: ((Contact) -> Unit)? = null
    ) {
        labelView.text = contact?.name
        // A null contact leaves both names empty, so it takes the person-icon branch.
        val firstName = contact?.firstName ?: ""
        val lastName = contact?.lastName ?: ""

        val placeholder: Drawable?
        if (firstName.isEmpty() && lastName.isEmpty()) {
            placeholder = MenuDrawableHelper.getDrawable(mainView.context, R.drawable.sn_icon_person)
            placeholder?.setTint(MenuDrawableHelper.getColor(mainView.context, R.color.sn_color_white))
        } else {
            val res = mainView.context.resources
            // Converts 20dp to pixels for the current screen; at density 2.0 this gives 40f.
            val dp20 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20.0f, res.displayMetrics
            )
            // The bitmap is avatarSize by avatarSize, using the accent color resource.
            val avatarBitmap = tileProvider.renderInitials(firstName, lastName, avatarSize, avatarSize, dp20, R.color.sn_color_accent)
            placeholder = BitmapDrawable(res, avatarBitmap)
        }

        val imageUrl = contact?.profileImgUrl ?: ""
        // A URL containing the silhouette path is handled like a missing image, so only the
        // placeholder is shown.
        if (imageUrl.isEmpty() || imageUrl.contains("images/profile_sihlouette.png")) {
            imageView.setImageDrawable(placeholder)
        } else {
            picassoUtils.loadUrl(imageUrl)
                .placeholder(placeholder)
                .into(imageView)
        }

        // The listener is cleared otherwise, so a recycled view does not keep the previous
        // contact's click.
        if (onClick != null && contact != null) {
            container.setOnClickListener { onClick(contact) }
        } else {
            container.setOnClickListener(null)
        }
    }
}
