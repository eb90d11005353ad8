/*
 * Builds the home screen's profile cards and one shared list of action items (share, pricing and
 * links) shown in a ListCard. addProfileActions clears the whole list and adds share and pricing
 * items. showLinks then swaps only the LINK entries, so links survive only if it runs after
 * addProfileActions. Every click handler built here first checks the mutable busy flag and does
 * nothing while it is true. Link clicks also read loanStatus at the moment of the click.
 */
package com.ralmetia.contact.sharing

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.ActionCardItem
import com.ralmetia.contacts.ActionCardItem.ActionType
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.contacts.views.ListCard
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.common.util.applyCardStyle
import com.ralmetia.util.ViewUtils.hide
import com.ralmetia.util.resolveResourceString
import com.ralmetia.common.util.setBottomMargin
import com.ralmetia.common.util.setEndMargin
import com.ralmetia.common.util.setStartMargin
import com.ralmetia.common.util.setTopMargin
import com.ralmetia.util.ViewUtils.show
import com.ralmetia.snui.widget.SNUIAvatar
import io.reactivex.Single
import java.util.Locale

class ProfileCardsPanel(
    picassoUtils: PicassoImageLoader,
    userPermissions: UserPermissions,
    private val customResources: CustomStringProvider,
    private val prefs: SettingsStore
) {
    /**
     * Shared by addProfileActions and showLinks and handed by reference to the ListCard. After
     * both run, the order is share, then pricing, then links.
     */
    val actions: MutableList<ActionCardItem> = mutableListOf()
    /**
     * Read only when a non-verification link is clicked. Its emitted value is passed to openLink2,
     * and an error passes false instead.
     */
    var loanStatus: Single<Boolean>? = null
    /**
     * Set from outside. While true, every card and action click in this class returns without
     * doing anything.
     */
    var busy = false

    /**
     * Inflates one card with small spacing on the bottom and sides. The top margin is added only
     * when withTopMargin is true, which renderProfile passes only for the first card it stacks.
     */
    private fun buildProfileCard(contact: ContactInfo, withTopMargin: Boolean, context: Context): View {
        val profileView = View.inflate(context, R.layout.profile_card, null)
        if (withTopMargin) {
            setTopMargin(profileView, profileView.resources.getDimension(R.dimen.element_spacing_small).toInt())
        }
        setBottomMargin(profileView, profileView.resources.getDimension(R.dimen.element_spacing_small).toInt())
        setStartMargin(profileView, profileView.resources.getDimension(R.dimen.element_spacing_small).toInt())
        setEndMargin(profileView, profileView.resources.getDimension(R.dimen.element_spacing_small).toInt())
        applyCardStyle(profileView)
        // The subtitle is the resolved title, then the license on a new line. Title T and license
        // L give "T\nL". An empty title gives just L, with no leading newline, and an empty
        // license leaves the title alone.
        var titleDetails = resolveResourceString(contact.title, context)
        if (contact.license.isNotEmpty() && titleDetails.isNotEmpty()) {
            titleDetails += "\n"
        }
        if (contact.license.isNotEmpty()) {
            titleDetails += contact.license
        }

        val snuiAvatar = profileView.findViewById<SNUIAvatar>(ViewIds.profile_card_avatar)
        snuiAvatar.setImageUrlOrNames(contact.profileImgUrl, contact.formattedFirstName to contact.formattedLastName)

        // The same variable is reused to set the name view and then the subtitle view.
        var contactDetails = profileView.findViewById<TextView>(ViewIds.profile_card_name)
        contactDetails.setText(contact.getFullName())
        contactDetails = profileView.findViewById<TextView>(ViewIds.profile_card_subtitle)
        contactDetails.setText(titleDetails)

        // SHOW_LICENSES is true only when the contact is a LoProfile whose hasLicenses is set.
        // Other contacts, such as a partner, open the profile screen with it false.
        profileView.setOnClickListener {
            if (busy) {
                return@setOnClickListener
            }

            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("CONTACT_ID", contact.contactID)
            intent.putExtra("SHOW_LICENSES", contact is LoProfile && contact.hasLicenses)
            context.startActivity(intent)
        }

        return profileView
    }

    /**
     * Empties the entire list, including any link items, so showLinks must be called again
     * afterwards to restore links.
     */
    fun addProfileActions(profile: LoProfile, context: Context) {
        // Remove all current actions, as new ones will be added here depending on the profile
        actions.removeAll { true }

        // Add a share contact action
        if (profile.displayShareButton) {
            // The context must be a HomeActivity, or the cast throws ClassCastException when the
            // item is clicked.
            val shareOnClick = View.OnClickListener { v -> if (busy) return@OnClickListener else (context as HomeActivity).shareProfile(profile) }
            actions.add(ActionCardItem(shareOnClick, customResources.getCustomString("share_this_app_term"), ActionType.SHARE))
        } else {
            actions.removeAll { it.type == ActionType.SHARE }
        }

        //add pricing action item
        val vendor = prefs.getStringOrDefault(PrefKey.PRICING_VENDOR)
        // A pricing item is added only when the PRICING_VENDOR setting is non-null. Its label is
        // R.string.pricing_by formatted with the vendor value.
        vendor?.let {
            val pricingOnClick = View.OnClickListener { v -> if (busy) return@OnClickListener else context.startActivity(Intent(context, OBActivity::class.java)) }
            actions.add(ActionCardItem(pricingOnClick, context.getString(R.string.pricing_by, vendor), ActionType.PRICING))
        } ?: run { actions.removeAll { it.type == ActionType.PRICING } }
    }

    /**
     * Card order depends on the partner. With no partner, only the profile card is shown, with a
     * top margin. A cobranded partner comes first with the top margin, and the profile follows
     * without one. A partner that is not cobranded goes after the profile, and only the profile
     * gets the top margin.
     */
    fun renderProfile(profile: LoProfile, viewGroup: ViewGroup) {
        viewGroup.removeAllViews()

        val partner = profile.partner
        var top = true
        if (partner != null && profile.isPartnerCobranded) {
            top = false
            viewGroup.addView(buildProfileCard(partner, true, viewGroup.context))
        }

        viewGroup.addView(buildProfileCard(profile, top, viewGroup.context))

        if (partner != null && !profile.isPartnerCobranded) {
            viewGroup.addView(buildProfileCard(partner, false, viewGroup.context))
        }
    }

    /**
     * Makes the container visible and fills the prompt text and the button label, which comes from
     * a custom string.
     */
    fun bindLoanPrompt(viewGroup: ViewGroup, context: Context) {
        show(viewGroup)

        val loanAppPrompt = viewGroup.findViewById<TextView>(ViewIds.home_loan_text)
        loanAppPrompt.setText(context.getString(R.string.home_get_started))

        val getStarted = viewGroup.findViewById<Button>(ViewIds.home_loan_button)
        getStarted.setText(customResources.getCustomString("start_loan_app_screen_button"))
    }

    /**
     * Drops every link whose title contains the optimal_blue_pricing_alt string, compared in lower
     * case for the default locale. For example, if that string were "abc", a title "Get ABC Rates"
     * would be skipped.
     */
    fun showLinks(linkResponse: LinksResponse, viewGroup: ViewGroup, context: Context) {
        val links: MutableList<ContactLink> = ArrayList()
        for (link in linkResponse.links) {
            if (!link.title.lowercase(Locale.getDefault()).contains(context.getString(R.string.optimal_blue_pricing_alt).lowercase(Locale.getDefault()))) {
                links.add(link)
            }
        }

        // Remove existing links, as new ones will be added here
        actions.removeAll { link -> link.type == ActionType.LINK }

        actions.addAll(links.map {
            link -> ActionCardItem(LinkClickListener(link, this, context), link.title, ActionType.LINK)
        })

        // The count includes share and pricing items. So the card stays visible even when every
        // link was filtered out, as long as either of those exists.
        if (actions.size > 0) {
            show(viewGroup)

            val linkCard = viewGroup.findViewById<ListCard>(ViewIds.app_links_card)
            linkCard.list = actions
        } else {
            hide(viewGroup)
        }
    }

    /**
     * Keeps a reference to the panel rather than copies of its values, so busy and loanStatus are
     * read when the click happens, not when the listener is built.
     */
    private class LinkClickListener(
        private val link: ContactLink,
        private val panel: ProfileCardsPanel,
        private val context: Context
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (panel.busy) return
            // Link code 72 opens the verification of assets flow
            if (link.code.isNotEmpty() && link.code.toInt() == 72) {
                val i = Intent(context, VOABouncerActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                i.putExtra("page_number", 123)
                i.putExtra("key", "verification_of_assets")
                context.startActivity(i)
            } else {
                // The subscription is registered with the activity through addSubscription, and
                // the link opens only once loanStatus emits or fails.
                val activity: HomeActivity = context as HomeActivity
                val loanStatus = panel.loanStatus
                activity.addSubscription(loanStatus?.subscribe({ ok ->
                    activity.openLink2(link, ok)
                }, {
                    activity.openLink2(link, false)
                }))
            }
        }
    }
}
