/*
 * Binds one related-contact row: its title, optional subtitle, avatar, trailing icon, background
 * and click action. Each bind call sets every one of these views, including in the null-contact
 * case, so a recycled row keeps nothing from its previous contact.
 */
package com.ralmetia.loans.client.loandetail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.util.ViewUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.RelatedContactPartner
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.snui.widget.SNUIAvatar

class RelatedContactViewHolder(private val mainView: View) : RecyclerView.ViewHolder(mainView) {

    private val titleView: TextView = mainView.findViewById(R.id.related_contact_line_title)
    private val subtitleView: TextView = mainView.findViewById(R.id.related_contact_line_subtitle)
    private val contactLine: LinearLayout = mainView.findViewById(R.id.related_contact_line)
    private val avatar: SNUIAvatar = mainView.findViewById(R.id.related_contact_line_avatar)
    private val iconView: ImageView = mainView.findViewById(R.id.related_contact_line_icon)

    /**
     * Both arguments default to null; a null contact binds an empty title, no subtitle, no avatar,
     * the share icon and no click action.
     */
    fun bind(contact: RelatedContactPartner? = null, partnerClick: ((RelatedContactPartner?) -> Unit)? = null) {
        titleView.text = contact?.displayName ?: ""

        // The subtitle is shown whenever it is non-null, so an empty string still makes it
        // visible.
        contact?.subtitle?.let {
            subtitleView.apply {
                ViewUtils.visible(this)
                text = it
            }
        } ?: ViewUtils.gone(subtitleView)

        // The avatar is only set when a first or last name is present
        if (contact != null && contact.firstName != null && contact.firstName?.isNotBlank() ?: false) {
            // Both names go in as a pair, with an empty string in place of a missing avatar URL; a
            // blank first name with a non-blank last name reaches the same call in the branch
            // below.
            avatar.setImageUrlOrNames(contact.avatarUrl ?: "", (contact.firstName to contact.lastName))
        } else {
            if (contact?.lastName != null && contact.lastName?.isNotBlank() ?: false) {
                avatar.setImageUrlOrNames(contact.avatarUrl ?: "", (contact.firstName to contact.lastName))
            } else {
                // With no name the avatar is cleared, so a recycled row never shows an old avatar.
                avatar.setImageDrawable(null)
            }
        }

        // Navigable contacts get a chevron on a transparent background; all others, a null contact
        // included, get the share icon on the primary-5 colour.
        if (contact?.isNavigable == true) {
            ViewUtils.setIcon(iconView, R.drawable.sn_icon_chevron_right_small)
            contactLine.setBackgroundColor(MenuDrawableHelper.getColor(mainView.context, com.ralmetia.loans.client.AppResources.R.color.transparent))
        } else {
            ViewUtils.setIcon(iconView, R.drawable.sn_icon_share)
            contactLine.setBackgroundColor(MenuDrawableHelper.getColor(mainView.context, com.ralmetia.loans.client.AppResources.R.color.sn_color_primary_5))
        }

        // The listener is cleared when either value is missing, so a reused row cannot fire the
        // previous contact's click.
        if (partnerClick != null && contact != null) {
            contactLine.setOnClickListener { partnerClick.invoke(contact) }
        } else {
            contactLine.setOnClickListener(null)
        }
    }
}
