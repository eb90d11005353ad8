/*
 * Binds a possibly null Contact into a reusable row. It sets the name fields and a subheading
 * chosen by the contact's kind, then builds a fallback image: a silhouette when both names are
 * empty, otherwise an initials tile. The fallback is shown directly or used as the placeholder for
 * the profile URL load. Finally the row's click listener is set or cleared.
 */
package com.ralmetia.contacts.controllers

import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.snui.util.InitialsRenderer

class ContactViewHolder4(private val mainView: View, private val picassoUtils: PicassoImageLoader, private val tileProvider: InitialsRenderer, private val imageSize: Int ) : ContactViewHolder(mainView) {
    private val firstName: TextView = mainView.findViewById(R.id.firstNameView)
    private val lastName: TextView = mainView.findViewById(R.id.lastNameView)
    private val subheading: TextView = mainView.findViewById(R.id.subheadingView)

    private val imageView: ImageView = mainView.findViewById(R.id.imgView)

    override fun bind(contact: Contact?, onClick: ((Contact) -> Unit)?) {
        // The old binding's listener is dropped first; it is attached again at the end only when
        // both contact and onClick are present.
        mainView.setOnClickListener(null)

        val firstNameStr = contact?.firstName ?: ""
        val lastNameStr = contact?.lastName ?: ""

        // Example: first "Ann" with last "Lee" gives a regular first name; "Ann" with no last name
        // gives semi-bold, so a lone first name gets the heavier weight.
        val firstNameWeight = when (lastNameStr.isNotEmpty()) {
            true -> R.font.barlow_regular
            else -> R.font.barlow_semi_bold
        }

        firstName.typeface = ResourcesCompat.getFont(mainView.context, firstNameWeight)
        // Only a null firstName falls back to email, then displayName; an empty string is shown as
        // empty. The font weight and initials use firstNameStr, not these fallbacks.
        firstName.text = contact?.firstName ?: contact?.email ?: contact?.displayName ?: ""

        lastName.typeface = ResourcesCompat.getFont(mainView.context, R.font.barlow_semi_bold)
        lastName.text = lastNameStr

        subheading.typeface = ResourcesCompat.getFont(mainView.context, R.font.barlow_light)
        // A null contact, or any kind not matched here, gets an empty subheading.
        subheading.text =  when(contact) {
            is com.ralmetia.contacts.Servicer -> contact.subtitle
            is Contact.Contact if contact.reference.contactType == com.ralmetia.contacts.ContactType.APP_USER -> contact.statusText()
            is com.ralmetia.contacts.ProspectUser -> "Added: ${contact.addedDate}"
            else -> ""
        }
        // GONE rather than INVISIBLE, so an empty subheading takes no layout space.
        subheading.visibility = if(subheading.text == "") View.GONE else View.VISIBLE


        val resolveDrawable = when {
            (firstNameStr.isEmpty() && lastNameStr.isEmpty()) -> MenuDrawableHelper.instance.getDrawable(
                mainView.context,
                R.drawable.profile_silhouette
            )
            else -> {
                val resources = mainView.context.resources
                // The initials bitmap is imageSize square, with its 15dp text size converted to
                // pixels through the display metrics.
                BitmapDrawable(
                    resources,
                    tileProvider.renderInitials(
                        firstNameStr,
                        lastNameStr,
                        imageSize,
                        imageSize,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, resources.getDisplayMetrics()),
                        R.color.sn_color_accent
                    )
                )
            }
        }

        // A null contact or a null URL both fall into the empty case below and show the fallback
        // directly.
        val imageUrl = contact?.profileImgUrl ?: ""

        // The server's default silhouette image is shown as the local placeholder instead of being loaded
        when {
            imageUrl.isEmpty() || imageUrl.contains("images/profile_sihlouette.png") -> {
                imageView.setImageDrawable(resolveDrawable)
            }
            else -> {
                // The fallback stays visible until the remote image arrives.
                picassoUtils.loadUrl(imageUrl).also {
                    it.placeholder(resolveDrawable)
                }.into(imageView)
            }
        }

        if (onClick != null && contact != null) {
            mainView.setOnClickListener(ClickListener(onClick, contact))
        } else {
            mainView.setOnClickListener(null)
        }
    }
}
