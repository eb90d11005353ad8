/*
 * Shows a contact profile's web links and social links as two list cards, fed by the
 * activity-scoped ContactProfileViewModel. Once the view exists, the details stream fills both
 * section titles with the contact's full name. The links stream then rebuilds both cards. Each
 * card and its title are hidden when that list is empty. A click on any item hands its link to the
 * host ProfileActivity to open.
 */
package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.contacts.views.ListCard
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.contacts.ActionCardItem
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.SocialLinkItem
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import javax.inject.Inject

class ProfileActionsFragment : SNBaseFragment() {

    @Inject
    lateinit var picassoImageLoader: PicassoImageLoader
    /**
     * activityViewModels returns the instance owned by the activity, so other fragments of the
     * same activity see the same details and links.
     */
    val viewModel: ContactProfileViewModel by activityViewModels()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_actions_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
        // and requireView inside them is only called while a view exists.
        viewModel.details.observe(viewLifecycleOwner, { details ->
            requireView().findViewById<TextView>(com.ralmetia.R.id.webLinks).setText(getString(R.string.web_links, details.getFullName()))
            requireView().findViewById<TextView>(com.ralmetia.R.id.follow).setText(getString(R.string.social_links_title, details.getFullName()))
        })
        viewModel.links.observe(viewLifecycleOwner, { links ->
            showWebLinks(links.webLinks)
            showSocialLinks(links.socialLinks)

        })
    }

    private fun showSocialLinks(links: List<ContactLink>) {
        if (links.isNotEmpty()) {
            requireView().findViewById<ListCard>(com.ralmetia.R.id.socialLinksCard).show()
            requireView().findViewById<TextView>(com.ralmetia.R.id.follow).show()
            // Each link becomes a social item. A blank title falls back to the generic website
            // label, and typeId is converted to Int to pick an icon name. The click casts the host
            // activity to ProfileActivity, which throws ClassCastException if the fragment is
            // hosted anywhere else.
            val items = links.map { link ->
                SocialLinkItem(
                    clickListener = {
                        (activity as ProfileActivity).openLink(link)

                    },
                    label = link.title.ifBlank { getString(R.string.website) },
                    icon = getLinkIcon(link.typeId.toInt()),
                    url = link.url
                )
            }
            requireView().findViewById<ListCard>(com.ralmetia.R.id.socialLinksCard).list = items
        } else {
            requireView().findViewById<ListCard>(com.ralmetia.R.id.socialLinksCard).hide()
            requireView().findViewById<TextView>(com.ralmetia.R.id.follow).hide()
        }
    }

    private fun showWebLinks(links: List<ContactLink>) {
        if (links.isNotEmpty()) {
            requireView().findViewById<View>(com.ralmetia.R.id.linksDivider).show()
            requireView().findViewById<TextView>(com.ralmetia.R.id.webLinks).show()
            requireView().findViewById<ListCard>(com.ralmetia.R.id.webLinksCard).show()
            // Web items use the link title as it is, with no fallback for a blank title.
            val items = links.map { link ->
                ActionCardItem(
                    clickListener = {
                        (activity as ProfileActivity).openLink(link)
                    },
                    title = link.title,
                    actionType = ActionCardItem.ActionType.LINK
                )
            }
            requireView().findViewById<ListCard>(com.ralmetia.R.id.webLinksCard).list = items
        } else {
            requireView().findViewById<View>(com.ralmetia.R.id.linksDivider).show()
            requireView().findViewById<TextView>(com.ralmetia.R.id.webLinks).hide()
            requireView().findViewById<ListCard>(com.ralmetia.R.id.webLinksCard).hide()
        }
    }

    /**
     * Maps a link type id to an icon resource name; ids not listed, such as 7 to 10, get the
     * generic link icon.
     */
    private fun getLinkIcon(linkId: Int): String {
        return when (linkId) {
            1 -> "sn_icon_facebook"
            2 -> "sn_icon_google_plus"
            3 -> "sn_icon_linkedin"
            4 -> "sn_icon_twitter"
            5 -> "sn_icon_yelp"
            6 -> "sn_icon_youtube"
            11 -> "sn_icon_trulia"
            12 -> "sn_icon_zillow"
            13 -> "sn_icon_pinterest"
            14 -> "sn_icon_instagram"
            else -> "sn_icon_link"
        }
    }

    companion object {
        fun newInstance(): ProfileActionsFragment {
            return ProfileActionsFragment()
        }
    }
}
