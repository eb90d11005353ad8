/*
 * Binds one contact row: the names, subtitle, avatar, trailing icon and click target. Each
 * looked-up view is given a value on every bind, even for a null contact, so a recycled holder
 * keeps nothing from its previous item.
 */
package com.ralmetia.loans.client.loandetail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.contacts.Contact as AbstractContact
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar

class ContactViewHolder(
    private val context: Context?, mainView: View
) : RecyclerView.ViewHolder(mainView) {

    /**
     * These views are looked up once per holder and reused on every bind.
     */
    private val firstName = mainView.findViewById<TextView>(R.id.firstNameView)
    private val lastName = mainView.findViewById<TextView>(R.id.lastNameView)
    private val subheading = mainView.findViewById<TextView>(R.id.subheadingView)
    private val container =
        mainView.findViewById<ConstraintLayout>(R.id.snui_contact_line_container)
    private val avatar = mainView.findViewById<SNUIAvatar>(R.id.imgView)
    private val chevron = mainView.findViewById<ImageView>(R.id.chevron)

    fun bind(contact: AbstractContact? = null, clickHandler: ((AbstractContact) -> Unit)? = null) {
        // When the last name is non-empty, the first name uses regular weight beside a semi-bold
        // last name. Otherwise the first name alone is semi-bold.
        firstName.typeface = ResourcesCompat.getFont(
            itemView.context,
            when (contact?.lastName?.isNotEmpty()) {
                true -> R.font.barlow_regular
                else -> R.font.barlow_semi_bold
            }
        )
        // Falls back from first name to email to display name, and to an empty string for a
        // placeholder row.
        firstName.text = contact?.firstName ?: contact?.email ?: contact?.displayName ?: ""

        lastName.typeface = ResourcesCompat.getFont(itemView.context, R.font.barlow_semi_bold)
        lastName.text = contact?.lastName ?: ""

        subheading.visibility = when (contact) {
            null -> View.GONE
            else -> View.VISIBLE
        }
        // Only Partner contacts carry a subtitle. For any other contact the text is cleared, but
        // the line stays visible.
        subheading.text = (contact as? AbstractContact.Partner)?.subtitle
        subheading.typeface = ResourcesCompat.getFont(subheading.context, R.font.barlow_light)

        // The avatar is set even when both names are blank, so a recycled holder drops the last
        // contact's image or initials.
        avatar.setImageUrlOrNames(contact?.imageUrl, contact?.firstName to contact?.lastName)
        chevron.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.sn_icon_plus))


        // Clearing the listener when no handler is given stops a recycled row from reporting the
        // contact it showed before.
        if (clickHandler != null) {
            container.setOnClickListener { clickHandler(contact!!) }
        } else {
            container.setOnClickListener(null)
        }
    }
}
