/*
 * Fills a profile view with a name, an email, an avatar and a click handler. A null contact shows
 * the loading text and no email. The placeholder is a letter tile built from the name and guid. It
 * is used directly, or as Picasso's placeholder when a real profile image URL exists.
 */
package com.ralmetia.contacts.controllers

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.ralmetia.ViewIds
import com.ralmetia.contact.sharing.LetterTileProvider
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader

class ProfileViewHolder(
    private val mainView: View,
    private val picassoUtils: PicassoImageLoader,
    private val tileProvider: LetterTileProvider,
    private val avatarSize: Int
): ContactViewHolder(mainView) {
    override fun bind(contact: Contact?, onClick: ((Contact) -> Unit)?) {
        // Cleared up front so nothing from an earlier bind can fire while this one runs.
        mainView.setOnClickListener(null)
        val rootContext = mainView.context
        // With a null contact the name becomes the loading text, which is non-empty. The tile
        // branch below then runs with an empty guid.
        val name = contact?.name ?: rootContext.getString(R.string.loading_ellipsis)
        val nameView = mainView.findViewById<android.widget.TextView>(ViewIds.nameView)
        nameView.text = name

        val emailView = mainView.findViewById<android.widget.TextView>(ViewIds.emailView)
        emailView.text = contact?.email

        val res = rootContext.resources
        val placeholder: Drawable?
        if (name.isNotEmpty()) {
            val avatarBitmap = tileProvider.createTileBitmap(name,
                contact?.reference?.guid
                    ?: "", avatarSize, avatarSize)
            placeholder = BitmapDrawable(res, avatarBitmap)
        } else {
            // Reached only when contact.name is an empty string.
            placeholder = MenuDrawableHelper.getDrawable(rootContext, R.drawable.profile_silhouette)
        }
        val imageUrl = contact?.profileImgUrl ?: ""
        // A URL containing the silhouette path counts as no image, so the placeholder is shown
        // instead.
        if (imageUrl.isEmpty() || imageUrl.contains("images/profile_sihlouette.png")) {
            mainView.findViewById<ImageView>(ViewIds.profileImage).setImageDrawable(placeholder)
        } else {
            picassoUtils.loadUrl(imageUrl)
                .placeholder(placeholder)
                .into(mainView.findViewById<ImageView>(ViewIds.profileImage))
        }

        // A click is wired only when both a callback and a contact exist.
        if (onClick != null && contact != null) {
            mainView.setOnClickListener { onClick.invoke(contact)}
        } else {
            mainView.setOnClickListener(null)
        }
    }
}
