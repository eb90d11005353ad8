package com.ralmetia.chat.utils

import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.AvatarSize
import com.ralmetia.snui.widget.SNUIAvatar

/**
 * Initializes a SNUIAvatar with the given parameters.
 *
 * @param firstName The first name of the person.
 * @param lastName The last name of the person.
 * @param url The URL of the avatar image.
 * @param isSmall Whether the avatar should be small.
 * @param isInverted Whether the avatar should be inverted.
 * @param middle The middle name, if any.
 */
fun SNUIAvatar.init(
    firstName: String,
    lastName: String,
    url: String,
    isSmall: Boolean = false,
    isInverted: Boolean = false,
    middle: String = ""
) {
    // A small avatar uses AVATAR_XXS. Otherwise AVATAR_XS is used.
    when (isSmall) {
        true -> setSize(AvatarSize.AVATAR_XXS)
        false -> setSize(AvatarSize.AVATAR_XS)
    }

    this.setBgColor(android.R.color.transparent)

    // Only the inverted style changes the text colour. Otherwise the widget's own colour is kept.
    if (isInverted) {
        this.setTextColor(R.color.sn_color_accent)
    }

    this.setImageUrlOrInitials(url, firstName, middle, lastName)

    // The background drawable is set last, after the transparent colour, so it is what the avatar
    // shows.
    this.setBackgroundResource(if (isInverted) {
        R.drawable.chat_fab_bg_inverted
    } else {
        R.drawable.chat_fab_bg
    })
}
